/*
 * Contract for objects with an update hook that expose their currently displayed View.
 */
package com.syledor.tapatalkpro.forum;

import android.view.View;

public interface Displayable {

    void update();

    View getDisplayedView();

}
