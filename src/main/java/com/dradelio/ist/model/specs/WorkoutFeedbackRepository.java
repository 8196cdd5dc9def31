/*
 * Picks a localized feedback sentence from string resources according to whether a workout passed
 * its control and dribble checks, as reported by a SuccessVisitor.
 */
package com.dradelio.ist.model.specs;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.visitor.SuccessVisitor;
import com.dradelio.libdroid.core.AppContextHolder;

public class WorkoutFeedbackRepository {

    public WorkoutFeedbackRepository() {}

    /**
     * Only the Control focus yields text; any other FocusType returns an empty string. The four
     * branches cover every pass/fail combination, so under Control one resource is always chosen;
     * for example, control failed with dribble passed gives the noControlOkBounces string.
     */
    public static String getFeedBack(SuccessVisitor success, FocusType focusType)
    {
        String controlFeedbackHeader = "";

        switch (focusType){
            case Control:
                if(!success.isControlPassed() && !success.isDribblePassed())
                    controlFeedbackHeader = AppContextHolder.getAppContext().getString(
                            R.string.workouControlAndBouncesFeedback_noControlNoBounces);
                else if (!success.isControlPassed() && success.isDribblePassed())
                    controlFeedbackHeader = AppContextHolder.getAppContext().getString(
                            R.string.workouControlAndBouncesFeedback_noControlOkBounces);
                else if(success.isControlPassed() && !success.isDribblePassed())
                    controlFeedbackHeader = AppContextHolder.getAppContext().getString(
                            R.string.workouControlAndBouncesFeedback_okControlNoBounces);
                else if(success.isControlPassed() && success.isDribblePassed())
                    controlFeedbackHeader = AppContextHolder.getAppContext().getString(
                            R.string.workouControlAndBouncesFeedback_okControlOkBounces);
                break;
            default:

        }
        return controlFeedbackHeader;
    }

}
