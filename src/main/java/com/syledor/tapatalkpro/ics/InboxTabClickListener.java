/*
 * Click handler for the inbox tab: it moves the fragment's ViewPager to page 0 and highlights that
 * tab, using the fragment's package-visible members.
 */
package com.syledor.tapatalkpro.ics;

import android.view.View;

final class InboxTabClickListener implements View.OnClickListener {
    final ConversationTabsFragment fragment;

    InboxTabClickListener(ConversationTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.viewPager.setCurrentItem(0);
        this.fragment.selectTab(0);
    }
}
