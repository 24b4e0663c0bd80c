// Robolectric shadow of android.widget.ViewAnimator (ViewFlipper's base) standing in for Robolectric's
// own ShadowViewAnimator, which keeps a child index of its own that removeViewAt doesn't move: with
// this one, Android's own ViewAnimator code runs, as on a device.
package host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(ViewAnimator.class)
public class ShadowViewAnimator extends ShadowViewGroup
{
}
