package za.co.zalviro.trafficalert;

public class Generic {

	/**
	 * The tag FragmentPagerAdapter gives the fragment it shows at a position of the ViewPager
	 */
	public static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}
}
