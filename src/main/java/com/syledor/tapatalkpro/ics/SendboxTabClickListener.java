/*
 * Click handler for the sent tab: it moves the fragment's ViewPager to page 1 and highlights that
 * tab, using the fragment's package-visible members.
 */
package com.syledor.tapatalkpro.ics;

import android.view.View;

final class SendboxTabClickListener implements View.OnClickListener {
    final ConversationTabsFragment fragment;

    SendboxTabClickListener(ConversationTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.viewPager.setCurrentItem(1);
        this.fragment.selectTab(1);
    }
}
