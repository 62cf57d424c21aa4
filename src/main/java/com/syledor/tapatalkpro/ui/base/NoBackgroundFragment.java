package com.syledor.tapatalkpro.ui.base;

/**
 * Subclasses cannot restore the theme background, because the no-op override is final.
 */
public class NoBackgroundFragment extends BaseFragment {

	// Keeps the view's own background instead of the theme background
	@Override
	public final void applyBackground() {
	}
}
