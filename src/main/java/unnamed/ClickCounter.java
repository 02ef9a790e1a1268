/*
 * Counts clicks in a row that land close together. Each event's first entry is compared with the
 * click stored from the previous event, and the count grows only when both isWithinTime and
 * isSameArea hold. Any other case, including the first event, restarts it at 1; lastClick is
 * replaced on every event.
 */
package unnamed;

public final class ClickCounter {
    public final i40 viewConfiguration;
    public hy lastClick;
    public int clickCount;

    public ClickCounter(i40 viewConfiguration) {
        jd4.h(viewConfiguration, "viewConfiguration");
        this.viewConfiguration = viewConfiguration;
    }

    public final int getClickCount() {
        return this.clickCount;
    }

    public final boolean isWithinTime(hy prevClick, hy newClick) {
        jd4.h(prevClick, "prevClick");
        jd4.h(newClick, "newClick");
        // Strict less-than, so a gap exactly equal to viewConfiguration.a() starts a new count.
        return newClick.j() - prevClick.j() < viewConfiguration.a();
    }

    public final boolean isSameArea(hy prevClick, hy newClick) {
        jd4.h(prevClick, "prevClick");
        jd4.h(newClick, "newClick");
        return us.k(us.o(newClick.e(), prevClick.e())) < 100.0D;
    }

    public final void onEvent(dy event) {
        jd4.h(event, "event");
        hy prevClick = this.lastClick;
        hy newClick = event.a().get(0);
        if (this.lastClick != null && this.isWithinTime(prevClick, newClick) && this.isSameArea(prevClick, newClick)) {
            ++this.clickCount;
        } else {
            this.clickCount = 1;
        }

        this.lastClick = newClick;
    }
}
