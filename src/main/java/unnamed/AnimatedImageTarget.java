/*
 * Shows an animated drawable in an ImageView and starts it as soon as it arrives. A still image is
 * wrapped in a square drawable when both the image and the view are within 5% of square. The last
 * drawable shown is kept so that onStart and onStop can restart and halt it.
 */
package unnamed;

import android.widget.ImageView;

public class AnimatedImageTarget extends ImageTarget<AnimatedDrawable> {

    public AnimatedDrawable drawable;
    /**
     * Passed unchanged to setLoopCount on each resource; the one-argument constructor uses -1.
     */
    public int loopCount;

    public AnimatedImageTarget(ImageView imageView) {
        this(imageView, -1);
    }

    public AnimatedImageTarget(ImageView imageView, int loopCount) {
        super(imageView);
        this.loopCount = loopCount;
    }

    @Override
    public void onResourceReady(AnimatedDrawable resource, Transition<? super AnimatedDrawable> transition) {
        if (!resource.isAnimated()) {
            AnimatedDrawable animatedDrawable = resource;
            // Float division does not throw. A zero intrinsic height gives Infinity or NaN, and
            // either fails the 0.05 test, so the image is not wrapped. For example, 100x104 gives
            // 0.9615, which is 0.0385 from 1, so it counts as square.
            float intrinsicWidth = (float) animatedDrawable.getIntrinsicWidth() / animatedDrawable.getIntrinsicHeight();
            // A nearly square still image in a nearly square view is wrapped to fill the view.
            if (Math.abs((float) this.view.getWidth() / this.view.getHeight() - 1.0f) <= 0.05f && Math.abs(intrinsicWidth - 1.0f) <= 0.05f) {
                resource = new SquareImageDrawable(resource, this.view.getWidth());
            }
        }
        super.onResourceReady(resource, transition);
        // This stays null until the first resource arrives, which is why onStart and onStop check
        // for null.
        this.drawable = resource;
        resource.setLoopCount(this.loopCount);
        resource.start();
    }

    @Override
    public void setResource(AnimatedDrawable resource) {
        this.view.setImageDrawable(resource);
    }

    @Override
    public void onStart() {
        AnimatedDrawable animatedDrawable = this.drawable;
        if (animatedDrawable != null) {
            animatedDrawable.start();
        }
    }

    @Override
    public void onStop() {
        AnimatedDrawable animatedDrawable = this.drawable;
        if (animatedDrawable != null) {
            animatedDrawable.stop();
        }
    }
}
