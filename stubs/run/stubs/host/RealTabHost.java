package stubs.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * A device's own TabHost: Robolectric's shadow fakes its tabs and tab specs (no tab views, and getTabWidget only
 * through an activity's window), so the tab menu could not be drawn or tapped. This shadow has no
 * methods of its own, so the framework's code runs (named in robolectric.properties).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
