/*
 * Declares show and hide callbacks, each given the RelativeLayout that holds the controls.
 */
package com.renvetix.widget.photoView;

import android.widget.RelativeLayout;

public interface IControlView {
	public void show(RelativeLayout controlLayout);

	public void hide(RelativeLayout controlLayout);
}
