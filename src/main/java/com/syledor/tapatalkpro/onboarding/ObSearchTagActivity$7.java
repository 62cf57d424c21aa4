package com.syledor.tapatalkpro.onboarding;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.ui.SquareTagView;
import com.syledor.tapatalkpro.util.TapatalkTracker;

/**
 * One click on a tag ends the search and returns every selected tag.
 */
final class ObSearchTagActivity$7 implements android.view.View.OnClickListener {
    final ObSearchTagActivity activity;

    ObSearchTagActivity$7(ObSearchTagActivity obsearchtagactivity) {
        activity = obsearchtagactivity;
    }

    public final void onClick(View view) {
        SquareTagView squaretagv;
        // Clicks from anything but a SquareTagView are ignored.
        if((view instanceof SquareTagView)){
            squaretagv = (SquareTagView)view;
            // An already selected tag is not added twice, but the screen still finishes.
            if(activity.selectedTags.contains(squaretagv.getInterestTag()))
                ;
            else
                activity.selectTag(squaretagv);
            if(activity.selectedTags.size() != 0)
            {
                TapatalkTracker.getInstance().logEvent("OB_Search_View: Done");
                com.syledor.tapatalkpro.bean.InterestTag.Wrapper wrapper = new com.syledor.tapatalkpro.bean.InterestTag.Wrapper(activity.selectedTags);
                Intent intent = new Intent();
                intent.putExtra("tags", wrapper);
                // -1 is RESULT_OK. The tags go back wrapped under the "tags" extra.
                activity.setResult(-1, intent);
                activity.finish();
            }
        }
    }
}
