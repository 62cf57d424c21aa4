/*
 * Fills a TextView with a consent sentence that links to the license and privacy pages, and opens
 * a tapped link with a matching page title. Without a forum it uses fixed app-wide URLs; with one,
 * it asks StringUtil for that forum's URLs.
 */
package com.syledor.tapatalkpro.legal;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.ActivityUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.text.LinkClickMovementMethod;
import com.vbulletin.build_890.R;

public final class LegalTextHelper {

    /**
     * Passes no forum, which selects the fixed app-wide links.
     */
    public static void setLegalText(Activity context, TextView eula) {
        setLegalText(context, eula, null);
    }

    /**
     * Does nothing when the activity is null. eula is dereferenced without a check.
     */
    public static void setLegalText(Activity context, TextView eula, ForumStatus forum) {
        if (context == null) return;
        String fullLegalContent = context.getResources().getString(
                R.string.ob_bycontinuing);
        String eulaText = context.getResources().getString(
                R.string.ob_eula);
        String ampersand = context.getResources().getString(
                R.string.ob_and);
        String privacyText = context.getResources().getString(
                R.string.settings_policy);

        final String EULA_URL = (forum == null ? "https://forum-app.example/license.php?from=app" : StringUtil.getEulaUrl(context, forum));
        final String POLICY_URL = (forum == null ? "https://forum-app.example/privacy.php?from=app" : StringUtil.getPrivacyUrl(context, forum));
        // Builds HTML from the lead-in text, a license anchor, the joining word and a privacy
        // anchor; Html.fromHtml turns the anchors into clickable spans.
        String authorizedUli = fullLegalContent + "<a href='"
                + EULA_URL + "'>" + eulaText
                + "</a>" + ampersand + "<a href='" + POLICY_URL+ "'>"
                + privacyText + "</a>";
        eula.setText(Html.fromHtml(authorizedUli));
        eula.setMovementMethod(new LinkClickMovementMethod() {

            @Override
            public void onClick(TextView widget, String url) {
                // Any URL other than the license URL, compared ignoring case, is treated as the
                // privacy link. Tapping the privacy anchor therefore gives type 2 and the
                // settings_policy title, and the default branch is never reached.
                int mLegalType = url.equalsIgnoreCase(EULA_URL) ? 1 : 2;
                String title = "";
                switch (mLegalType) {
                    case 1:
                        title = context.getString(R.string.ob_eula);
                        break;
                    case 2:
                        title = context.getString(R.string.settings_policy);
                        break;
                    default:
                        break;
                }
                // Opens the clicked URL itself, with the title chosen above.
                ActivityUtils.openUrl(context, url, title);
            }
        });
    }

}
