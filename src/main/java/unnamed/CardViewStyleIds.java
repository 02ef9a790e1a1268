/*
 * Plain integer resource ids for four card view styles, used only as constants.
 */
package unnamed;

public final class CardViewStyleIds {
    public static final int Base_CardView = 2131886109;
    public static final int CardView = 2131886338;
    public static final int CardView_Dark = 2131886339;
    public static final int CardView_Light = 2131886340;
}
