/*
 * Groups the coach's recorded audio clips by feedback situation: personal bests, passed and failed
 * drills for ball handling and shooting, completed levels, a control failure, and passing power or
 * speed drills with control. Each constant stores its clips in a list built once, in the order
 * written, and exposes it through CoachFeedbackSpecs along with a watermark range that spans every
 * int. Many clips are listed under several constants, so a change to one AudioAsset affects each
 * situation that lists it.
 */
package com.dradelio.ist.model.specs;

import com.dradelio.ist.model.specs.audio.AudioAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constant's arguments become its clip list; the lists range from one clip for the
 * level-completion constants to twelve for ShootingPersonalBestAcheived.
 */
public enum WorkoutResultCoachFeedbackSpecs implements CoachFeedbackSpecs {

    // BALL_HANLDING COACH MESSAGES
    BallHandlingPersonalBestAcheived(

            AudioAsset.Great_job_I_know_you_hard_work_is_going_to_pay_off,
            AudioAsset.I_love_a_gym_rat_are_you_a_gym_rat,
            AudioAsset.Your_skills_are_really_starting_to_pop,

            AudioAsset.Hey_nice_work_your_ball_handling_skills_are_getting_much_better_I_like_what_I_see,

            AudioAsset.DontGetToSatisfiedTheresALotMoreWorkToBeDone,
            AudioAsset.GreatJobyourCoachIsDefinitelyNoticingYourSkillsButYouHaveToKeepImprovingLetsGetBackToWork,
            AudioAsset.ILikeWhatISeeKeepItUp,
            AudioAsset.ThatsWhatILikeToSeeEffortLikeThatWillStartToPayOffOntheCourt,
            AudioAsset.ThereAre100MorePlayersPlayingRightNowGetBackAfterIt,
            AudioAsset.YourCoachesAreReallyGoingToSeeHowHardYoureWorking

    ),

    // SHOOTING COACH MESSAGES
    ShootingPersonalBestAcheived(

            AudioAsset.Great_job_I_know_you_hard_work_is_going_to_pay_off,
            AudioAsset.I_love_a_gym_rat_are_you_a_gym_rat,
            AudioAsset.Your_skills_are_really_starting_to_pop,

            AudioAsset.DontGetToSatisfiedTheresALotMoreWorkToBeDone,
            AudioAsset.GreatJobImReallyImpressedWithTheImprovementInyourShootingKeepItUp,
            AudioAsset.GreatJobyourCoachIsDefinitelyNoticingYourSkillsButYouHaveToKeepImprovingLetsGetBackToWork,
            AudioAsset.ILikeWhatISeeKeepItUp,
            AudioAsset.ThatShotIsReallyStartingToComeAroundLetsKeepWorking,
            AudioAsset.ThatsItYourShootingIsStartingtoGetToAnotherLevelWayToGo,
            AudioAsset.ThatsWhatILikeToSeeEffortLikeThatWillStartToPayOffOntheCourt,
            AudioAsset.ThereAre100MorePlayersPlayingRightNowGetBackAfterIt,
            AudioAsset.YourCoachesAreReallyGoingToSeeHowHardYoureWorking

    ),

    // BALL_HANLDING COACH MESSAGES
    BallHandlingDrillPassed(

            AudioAsset.ExcellentJobPassingThatDrillAreYouReadyForTheNextLevel,
            AudioAsset.ExcellentJobsPassingthatLevelWayToPushYourself,
            AudioAsset.GreatJobWaytoPushYourselfThroughAnotherDrillKeepgoing,
            AudioAsset.GreatJobBoyIllTellYouItsALotOfFunWatchingYouImproveYourGame,
            AudioAsset.ThatsWhatImLookingForNiceWorkOutstanding,
            AudioAsset.NowYoureGettingItLetsTakeItToAnotherLevel,
            AudioAsset.YoureMakingTremendousStridesInYourGameNowItsTimetoReallyPushyourself

    ),

    // SHOOTING COACH MESSAGES

    ShootingDrillPassed(

            AudioAsset.ExcellentJobPassingThatDrillAreYouReadyForTheNextLevel,
            AudioAsset.ExcellentJobsPassingthatLevelWayToPushYourself,
            AudioAsset.GreatJobWaytoPushYourselfThroughAnotherDrillKeepgoing,
            AudioAsset.GreatJobBoyIllTellYouItsALotOfFunWatchingYouImproveYourGame,
            AudioAsset.ThatsWhatImLookingForNiceWorkOutstanding,
            AudioAsset.NowYoureGettingItLetsTakeItToAnotherLevel,
            AudioAsset.TheBestWaytoImproveAsAShooterIsPerfectPracticerepeatRepeatRepeat

    ),

    // BALL_HANLDING COACH MESSAGES
    BallHandlingDrillFailed(

            AudioAsset.DontGiveUpJustGetBackOutThereAndTryItAgain,
            AudioAsset.LetItGoJustGetBackOutThereAndTryAgain,
            AudioAsset.OnlyYourBestEffortWillGetYouWhereYouWantToBe,
            AudioAsset.YoureMakingGreatProgressButYourBallhandlingStillNeedssomeworkLetsGetBackAtIt,
            AudioAsset.YoureMakingGreatProgressButYourWeekHandStillNeedssomeworkLetsGetBackAtIt

    ),

    // SHOOTING COACH MESSAGES
    ShootingDrillFailed(

            AudioAsset.DontGiveUpJustGetBackOutThereAndTryItAgain,
            AudioAsset.LetItGoJustGetBackOutThereAndTryAgain,
            AudioAsset.OnlyYourBestEffortWillGetYouWhereYouWantToBe,
            AudioAsset.TheGreatPlayersLetItGoQuicklyAndKeepShooting,
            AudioAsset.YoureMakingGreatProgressButyourShootingStillNeedssomeworkLetsGetBackAtIt

    ),

    /**
     * Each of the three level-completion constants holds a single clip, so any pick from its list
     * has only one choice; there is no completion constant for Pro.
     */
    PlaygroudLevelCompleted (
            AudioAsset.Nice_work_getting_to_the_prep_star_level_now_its_time_to_take_it_up_a_notch

    ),
    PrepStarLevelCompleted (
            AudioAsset.Alright_you_made_it_to_the_college_level_and

    ),
    CollegeStarLevelCompleted (
        AudioAsset.I_can_tell_you_it_is_very_hard_to_make_it
    ),

    /**
     * FailControl mixes general encouragement with clips about ball handling, shooting and the
     * weak hand, nine in all, so it is not tied to one skill.
     */
    FailControl (

            AudioAsset.Its_ok_to_mess_up_try_it_again,
            AudioAsset.If_you_dont_loose_it_once_in_a_while_you_arnt_going_hard_enough,
            AudioAsset.DontGiveUpJustGetBackOutThereAndTryItAgain,
            AudioAsset.ILikeWhatISeeKeepItUp,
            AudioAsset.LetItGoJustGetBackOutThereAndTryAgain,
            AudioAsset.OnlyYourBestEffortWillGetYouWhereYouWantToBe,
            AudioAsset.YoureMakingGreatProgressButYourBallhandlingStillNeedssomeworkLetsGetBackAtIt,
            AudioAsset.YoureMakingGreatProgressButyourShootingStillNeedssomeworkLetsGetBackAtIt,
            AudioAsset.YoureMakingGreatProgressButYourWeekHandStillNeedssomeworkLetsGetBackAtIt

    ),


    /**
     * Every clip of PassedSpeedAndControl also appears here; this set adds
     * GreatJobWaytoPushYourselfThroughAnotherDrillKeepgoing and
     * ThatsItyourBallHandlingIsStartingToGetToAnotherLevelWayToGo, giving nine against seven.
     */
    PassedPowerAndControl (
            AudioAsset.Thats_it_nice_handle,
            AudioAsset.DontGetToSatisfiedTheresALotMoreWorkToBeDone,

            AudioAsset.ExcellentJobPassingThatDrillAreYouReadyForTheNextLevel,
            AudioAsset.ExcellentWorkConfidenceOnTheCourtStartsWithAStrongHandle,
            AudioAsset.GreatJobWaytoPushYourselfThroughAnotherDrillKeepgoing,
            AudioAsset.GreatJobYourBallhandlingIsGettingBetterAsYouPassEachDrill,
            AudioAsset.NowYoureGettingItLetsTakeItToAnotherLevel,
            AudioAsset.ThatsItyourBallHandlingIsStartingToGetToAnotherLevelWayToGo,
            AudioAsset.ThatsWhatImLookingForNiceWorkOutstanding

    ),


    PassedSpeedAndControl (

            AudioAsset.Thats_it_nice_handle,
            AudioAsset.DontGetToSatisfiedTheresALotMoreWorkToBeDone,

            AudioAsset.ExcellentJobPassingThatDrillAreYouReadyForTheNextLevel,
            AudioAsset.ExcellentWorkConfidenceOnTheCourtStartsWithAStrongHandle,
            AudioAsset.GreatJobYourBallhandlingIsGettingBetterAsYouPassEachDrill,
            AudioAsset.NowYoureGettingItLetsTakeItToAnotherLevel,
            AudioAsset.ThatsWhatImLookingForNiceWorkOutstanding
    );

    /**
     * Filled once in the constructor and never reassigned; it holds the clips in argument order.
     */
    private final List<AudioAsset> coachAssets;

    /**
     * Copies the varargs array element by element into a list sized to fit, so a constant given no
     * clips would get an empty list.
     */
    private WorkoutResultCoachFeedbackSpecs(AudioAsset... coachAsset) {
        this.coachAssets = new ArrayList<AudioAsset>(coachAsset.length);

        for(AudioAsset asset: coachAsset) {
            coachAssets.add(asset);
        }
    }

    /**
     * Returns the stored list itself, not a copy, so all callers share one mutable ArrayList per
     * constant and any change made through it lasts for the rest of the run.
     */
    @Override
    public List<AudioAsset> getCoachAssets() {
        return coachAssets;
    }

    /**
     * Integer.MIN_VALUE is the smallest int, so no int value falls below this watermark.
     */
    @Override
    public int getLowWatermark() {
        return Integer.MIN_VALUE;
    }

    /**
     * Integer.MAX_VALUE is the largest int, so together with the low watermark the range takes in
     * every int value, for every constant alike.
     */
    @Override
    public int getHighWatermark() {
        return Integer.MAX_VALUE;
    }

}
