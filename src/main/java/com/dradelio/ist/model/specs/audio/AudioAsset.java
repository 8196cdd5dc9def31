/*
 * Maps each named audio clip to its path relative to the app's "audio/" asset folder and opens it
 * as an AssetFileDescriptor through the application context. Callers either name a constant
 * directly or find one by number through getMetric and getPointMetric. Those two methods build a
 * path string and look it up in the static sLooker map, which is built from all constants. The map
 * is filled once during class initialization, after every constant exists, so lookups work from
 * the first call. A lookup that finds no matching path, or an open that fails, yields null, and
 * callers must check for it.
 */
package com.dradelio.ist.model.specs.audio;

import android.content.res.AssetFileDescriptor;

import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.debug.D;

import java.io.IOException;
import java.util.HashMap;

/**
 * Each constant carries one path, relative to the "audio/" asset folder. That path string, not the
 * constant name, must match the file in the assets and is what the numeric lookups search.
 * Renaming a constant does not change any lookup, but editing a path changes both what opens and
 * what getMetric and getPointMetric can find.
 */
public enum AudioAsset {
	/**
	 * This clip sits at the asset root rather than in a subfolder and is a .wav. It is reachable
	 * only by name, because the numeric lookups always build paths that start with "metrics/".
	 */
	Buzzer("buzzer.wav"),
	/**
	 * Whole-number clips found by getMetric. Only 1 to 10, 25 to 60 and 100 to 155 have constants.
	 * For example, getMetric(11) formats "metrics/11.mp3", finds no entry and returns null. Making
	 * a new number work needs both the file and a constant with the exact path.
	 */
	M1("metrics/1.mp3"),
	M2("metrics/2.mp3"),
	M3("metrics/3.mp3"),
	M4("metrics/4.mp3"),
	M5("metrics/5.mp3"),
	M6("metrics/6.mp3"),
	M7("metrics/7.mp3"),
	M8("metrics/8.mp3"),
	M9("metrics/9.mp3"),
	M10("metrics/10.mp3"),
	M25("metrics/25.mp3"),
	M26("metrics/26.mp3"),
	M27("metrics/27.mp3"),
	M28("metrics/28.mp3"),
	M29("metrics/29.mp3"),
	M30("metrics/30.mp3"),
	M31("metrics/31.mp3"),
	M32("metrics/32.mp3"),
	M33("metrics/33.mp3"),
	M34("metrics/34.mp3"),
	M35("metrics/35.mp3"),
	M36("metrics/36.mp3"),
	M37("metrics/37.mp3"),
	M38("metrics/38.mp3"),
	M39("metrics/39.mp3"),
	M40("metrics/40.mp3"),
	M41("metrics/41.mp3"),
	M42("metrics/42.mp3"),
	M43("metrics/43.mp3"),
	M44("metrics/44.mp3"),
	M45("metrics/45.mp3"),
	M46("metrics/46.mp3"),
	M47("metrics/47.mp3"),
	M48("metrics/48.mp3"),
	M49("metrics/49.mp3"),
	M50("metrics/50.mp3"),
	M51("metrics/51.mp3"),
	M52("metrics/52.mp3"),
	M53("metrics/53.mp3"),
	M54("metrics/54.mp3"),
	M55("metrics/55.mp3"),
	M56("metrics/56.mp3"),
	M57("metrics/57.mp3"),
	M58("metrics/58.mp3"),
	M59("metrics/59.mp3"),
	M60("metrics/60.mp3"),
	/**
	 * This block continues the whole-number clips with no gap from 100 to 155. getMetric(155)
	 * finds M155, while getMetric(156) returns null.
	 */
	M100("metrics/100.mp3"),
	M101("metrics/101.mp3"),
	M102("metrics/102.mp3"),
	M103("metrics/103.mp3"),
	M104("metrics/104.mp3"),
	M105("metrics/105.mp3"),
	M106("metrics/106.mp3"),
	M107("metrics/107.mp3"),
	M108("metrics/108.mp3"),
	M109("metrics/109.mp3"),
	M110("metrics/110.mp3"),
	M111("metrics/111.mp3"),
	M112("metrics/112.mp3"),
	M113("metrics/113.mp3"),
	M114("metrics/114.mp3"),
	M115("metrics/115.mp3"),
	M116("metrics/116.mp3"),
	M117("metrics/117.mp3"),
	M118("metrics/118.mp3"),
	M119("metrics/119.mp3"),
	M120("metrics/120.mp3"),
	M121("metrics/121.mp3"),
	M122("metrics/122.mp3"),
	M123("metrics/123.mp3"),
	M124("metrics/124.mp3"),
	M125("metrics/125.mp3"),
	M126("metrics/126.mp3"),
	M127("metrics/127.mp3"),
	M128("metrics/128.mp3"),
	M129("metrics/129.mp3"),
	M130("metrics/130.mp3"),
	M131("metrics/131.mp3"),
	M132("metrics/132.mp3"),
	M133("metrics/133.mp3"),
	M134("metrics/134.mp3"),
	M135("metrics/135.mp3"),
	M136("metrics/136.mp3"),
	M137("metrics/137.mp3"),
	M138("metrics/138.mp3"),
	M139("metrics/139.mp3"),
	M140("metrics/140.mp3"),
	M141("metrics/141.mp3"),
	M142("metrics/142.mp3"),
	M143("metrics/143.mp3"),
	M144("metrics/144.mp3"),
	M145("metrics/145.mp3"),
	M146("metrics/146.mp3"),
	M147("metrics/147.mp3"),
	M148("metrics/148.mp3"),
	M149("metrics/149.mp3"),
	M150("metrics/150.mp3"),
	M151("metrics/151.mp3"),
	M152("metrics/152.mp3"),
	M153("metrics/153.mp3"),
	M154("metrics/154.mp3"),
	M155("metrics/155.mp3"),
	/**
	 * Clips with a "p" in the name, found by getPointMetric. The part before "p" is the unit and
	 * the part after is the zero-padded decimal. So getPointMetric(1, 0, 2) builds "1p00" and hits
	 * M1P00, while getPointMetric(1, 0, 1) builds "1p0" and hits M1P0. Two constants can therefore
	 * share a numeric value and differ only in padding width.
	 */
	M1P00("metrics/1p00.mp3"),
	M1P0("metrics/1p0.mp3"),
	M7P0("metrics/7p0.mp3"),
	M7P1("metrics/7p1.mp3"),
	/**
	 * These have no unit digit and answer getPointMetric calls whose metric_unit is 0.
	 * getPointMetric(0, 5, 1) pads to one digit, gives "p5" and hits MP5. getPointMetric(0, 5, 2)
	 * would build "p05", which has no constant.
	 */
	MP5("metrics/p5.mp3"),
	MP7("metrics/p7.mp3"),
	MP8("metrics/p8.mp3"),
	MP9("metrics/p9.mp3"),
	/**
	 * MP50 to MP99 match two-digit decimals with a zero unit. For example, getPointMetric(0, 75,
	 * 2) builds "metrics/p75.mp3" and returns MP75.
	 */
	MP50("metrics/p50.mp3"),
	MP51("metrics/p51.mp3"),
	MP52("metrics/p52.mp3"),
	MP53("metrics/p53.mp3"),
	MP54("metrics/p54.mp3"),
	MP55("metrics/p55.mp3"),
	MP56("metrics/p56.mp3"),
	MP57("metrics/p57.mp3"),
	MP58("metrics/p58.mp3"),
	MP59("metrics/p59.mp3"),
	MP60("metrics/p60.mp3"),
	MP61("metrics/p61.mp3"),
	MP62("metrics/p62.mp3"),
	MP63("metrics/p63.mp3"),
	MP64("metrics/p64.mp3"),
	MP65("metrics/p65.mp3"),
	MP66("metrics/p66.mp3"),
	MP67("metrics/p67.mp3"),
	MP68("metrics/p68.mp3"),
	MP69("metrics/p69.mp3"),
	MP70("metrics/p70.mp3"),
	MP71("metrics/p71.mp3"),
	MP72("metrics/p72.mp3"),
	MP73("metrics/p73.mp3"),
	MP74("metrics/p74.mp3"),
	MP75("metrics/p75.mp3"),
	MP76("metrics/p76.mp3"),
	MP77("metrics/p77.mp3"),
	MP78("metrics/p78.mp3"),
	MP79("metrics/p79.mp3"),
	MP80("metrics/p80.mp3"),
	MP81("metrics/p81.mp3"),
	MP82("metrics/p82.mp3"),
	MP83("metrics/p83.mp3"),
	MP84("metrics/p84.mp3"),
	MP85("metrics/p85.mp3"),
	MP86("metrics/p86.mp3"),
	MP87("metrics/p87.mp3"),
	MP88("metrics/p88.mp3"),
	MP89("metrics/p89.mp3"),
	MP90("metrics/p90.mp3"),
	MP91("metrics/p91.mp3"),
	MP92("metrics/p92.mp3"),
	MP93("metrics/p93.mp3"),
	MP94("metrics/p94.mp3"),
	MP95("metrics/p95.mp3"),
	MP96("metrics/p96.mp3"),
	MP97("metrics/p97.mp3"),
	MP98("metrics/p98.mp3"),
	MP99("metrics/p99.mp3"),
	/**
	 * From here on, the clips are named phrases grouped by subfolder, and no numeric lookup
	 * reaches them. File names keep their own spelling and case, which can differ from the
	 * constant; for example, If_you_dont_loose_it... opens "if_you_dont_loose_it...". The path
	 * must therefore be copied exactly as the file is named.
	 */
	Alright_lets_pick_it_up_now("dribbling/Alright_lets_pick_it_up_now.mp3"),
    Control_it_keep_it_tight("dribbling/Control_it_keep_it_tight.mp3"),
    Dribble_harder_more_power("dribbling/Dribble_harder_more_power.mp3"),
    Faster_faster("dribbling/Faster_faster.mp3"),
    Fire_it_through("dribbling/Fire_it_through.mp3"),
    Hey_nice_work_your_ball_handling_skills_are_getting_much_better_I_like_what_I_see("dribbling/Hey_nice_work_your_ball_handling_skills_are_getting_much_better_I_like_what_I_see.mp3"),
    If_you_dont_loose_it_once_in_a_while_you_arnt_going_hard_enough("dribbling/if_you_dont_loose_it_once_in_a_while_you_arnt_going_hard_enough.mp3"),
    Its_ok_to_mess_up_try_it_again("dribbling/Its_ok_to_mess_up_try_it_again.mp3"),
    Its_on_a_string_now("dribbling/Its_on_a_string_now.mp3"),
    Keep_it_on_the_finger_tips_no_palm("dribbling/Keep_it_on_the_finger_tips_no_palm.mp3"),
    Keep_it_tight("dribbling/Keep_it_tight.mp3"),
    Keep_the_ball_on_a_string("dribbling/Keep_the_ball_on_a_string.mp3"),
    More_power_dribble_harder("dribbling/More_power_dribble_harder.mp3"),
    Pound_it_through_the_floor("dribbling/Pound_it_through_the_floor.mp3"),
    Push_it_push_it_harder("dribbling/push_it_push_it_harder.mp3"),
    Quicker_quicker("dribbling/Quicker_quicker.mp3"),
    Snap_that_dribble("dribbling/Snap_that_dribble.mp3"),
    Thats_a_strong_dribble("dribbling/Thats_a_strong_dribble.mp3"),
    Thats_it_nice_handle("dribbling/Thats_it_nice_handle.mp3"),
    Tighten_it_up_to_loose("dribbling/Tighten_it_up_to_loose.mp3"),
    Too_soft_got_to_be_stronger("dribbling/Too_soft_got_to_be_stronger.mp3"),
    /**
     * Clips in the shot_arc folder. As with every phrase group, only code that names the constant
     * can play them.
     */
    Alright_now_get_that_arc_up("shot_arc/Alright_now_get_that_arc_up.mp3"),
    ArcComesFromYourLegsFocusOnPoweringUp("shot_arc/ArcComesFromYourLegsFocusOnPoweringUp.mp3"),
    Balance_shoulder_square_to_the_rim("shot_arc/Balance_shoulder_square_to_the_rim.mp3"),
    ButtBackJumpToTheRim("shot_arc/ButtBackJumpToTheRim.mp3"),
    Get_that_arc_up("shot_arc/Get_that_arc_up.mp3"),
    Knees_bent_get_your_legs_into_it("shot_arc/Knees_bent_get_your_legs_into_it.mp3"),
    LetsFocusOnThatArcNow("shot_arc/LetsFocusOnThatArcNow.mp3"),
    LittleHighBringthatReleaseDown("shot_arc/LittleHighBringthatReleaseDown.mp3"),
    Make_sure_you_get_that_elbow_up("shot_arc/Make_sure_you_get_that_elbow_up.mp3"),
    More_legs_lets_get_some_lift("shot_arc/More_legs_lets_get_some_lift.mp3"),
    Nice_stroke_that_was_pure("shot_arc/Nice_stroke_that_was_pure.mp3"),
    NiceYourArcIsLookingGood("shot_arc/NiceYourArcIsLookingGood.mp3"),
    NotEnoughArc("shot_arc/NotEnoughArc.mp3"),
    PerfectKeepItUp("shot_arc/PerfectKeepItUp.mp3"),
    Power_up_to_your_shot("shot_arc/Power_up_to_your_shot.mp3"),
    Reach_up_to_the_rim("shot_arc/Reach_up_to_the_rim.mp3"),
    ThatOneWasUpThereLetsGetItDown("shot_arc/ThatOneWasUpThereLetsGetItDown.mp3"),
    ThatsItEveryTimeNow("shot_arc/ThatsItEveryTimeNow.mp3"),
    ThatsItILikeWhatISee("shot_arc/ThatsItILikeWhatISee.mp3"),
    Thats_it_youre_in_a_zone("shot_arc/Thats_it_youre_in_a_zone.mp3"),
    TooFlatArcWillSoftenItUp("shot_arc/TooFlatArcWillSoftenItUp.mp3"),
    Too_flat_get_it_up("shot_arc/Too_flat_get_it_up.mp3"),
    Too_high_too_much_shoulder("shot_arc/Too_high_too_much_shoulder.mp3"),
    TooMuchArcyouLooseRangeWhenItsTooHigh("shot_arc/TooMuchArcyouLooseRangeWhenItsTooHigh.mp3"),
    Too_much_shoulder_snap_your_rist("shot_arc/Too_much_shoulder_snap_your_rist.mp3"),
    WayTooFlatToughToBeConistentWithThat("shot_arc/WayTooFlatToughToBeConistentWithThat.mp3"),
    YoureFeelingItNow("shot_arc/YoureFeelingItNow.mp3"),
    /**
     * PerfectKeepItup in this folder and PerfectKeepItUp under shot_arc differ in both case and
     * folder. Their paths are therefore distinct keys in sLooker.
     */
    BackspinMakesItsoftNiceWork("shot_rotation/BackspinMakesItsoftNiceWork.mp3"),
    Ball_on_the_finger_tips("shot_rotation/ball_on_the_finger_tips.mp3"),
    ConcentrateOnThatFollowThrough("shot_rotation/ConcentrateOnThatFollowThrough.mp3"),
    Elbow_in_rist_out("shot_rotation/Elbow_in_rist_out.mp3"),
    Elbow_tight("shot_rotation/Elbow_tight.mp3"),
    Elbow_up_not_out("shot_rotation/Elbow_up_not_out.mp3"),
    Follow_through("shot_rotation/follow_through.mp3"),
    LittleHighLetsBringItDownABit("shot_rotation/LittleHighLetsBringItDownABit.mp3"),
    Looking_Smooth("shot_rotation/Looking_Smooth.mp3"),
    MoreWristLessShoulder("shot_rotation/MoreWristLessShoulder.mp3"),
    NeedMoreRoation("shot_rotation/NeedMoreRoation.mp3"),
    NiceEveryTimeNpw("shot_rotation/NiceEveryTimeNpw.mp3"),
    NotEnoughWrist("shot_rotation/NotEnoughWrist.mp3"),
    PadsOfYourFingersPointToTheRim("shot_rotation/PadsOfYourFingersPointToTheRim.mp3"),
    PerfectKeepItup("shot_rotation/PerfectKeepItup.mp3"),
    PointToTheRimAfterYourShot("shot_rotation/PointToTheRimAfterYourShot.mp3"),
    PointToTheRim("shot_rotation/PointToTheRim.mp3"),
    RoationIsLookingGood("shot_rotation/RoationIsLookingGood.mp3"),
    Snap_your_follow_through("shot_rotation/snap_your_follow_through.mp3"),
    Snap_your_rist("shot_rotation/Snap_your_rist.mp3"),
    Sweet_Shot_Music_to_ears("shot_rotation/Sweet_Shot_Music_to_ears.mp3"),
    ThatsItNiceWork("shot_rotation/ThatsItNiceWork.mp3"),
    Too_high_bring_it_down_a_little("shot_rotation/too_high_bring_it_down_a_little.mp3"),
    Too_high_bring_it_down("shot_rotation/too_high_bring_it_down.mp3"),
    TooMuchTooMuchShoulder("shot_rotation/TooMuchTooMuchShoulder.mp3"),
    /**
     * Clips in the shot_speed folder. Several file names here start lowercase while their
     * constants are capitalized, such as Quicker_release_... and Thats_it_nice_work_....
     */
    AlrightNotBadYoureGettingThere("shot_speed/AlrightNotBadYoureGettingThere.mp3"),
    ButtBackKneesBentGetReadyToShoot("shot_speed/ButtBackKneesBentGetReadyToShoot.mp3"),
    ExcellentThatWasQuick("shot_speed/ExcellentThatWasQuick.mp3"),
    Get_it_up_and_off("shot_speed/Get_it_up_and_off.mp3"),
    GetYourFeetSet("shot_speed/GetYourFeetSet.mp3"),
    HandsAndFeetreadyBeforeTheBallArrives("shot_speed/HandsAndFeetreadyBeforeTheBallArrives.mp3"),
    HandsreadyFeetReadyGetReadyToShoot("shot_speed/HandsreadyFeetReadyGetReadyToShoot.mp3"),
    Have_your_hands_ready("shot_speed/Have_your_hands_ready.mp3"),
    KneesAretooStraightStayLow("shot_speed/KneesAretooStraightStayLow.mp3"),
    Lets_get_that_shot_off_quicker("shot_speed/Lets_get_that_shot_off_quicker.mp3"),
    LetsPickItUpNowStillTooSlow("shot_speed/LetsPickItUpNowStillTooSlow.mp3"),
    LongDefendersCanStillGetThatMakesItQuick("shot_speed/LongDefendersCanStillGetThatMakesItQuick.mp3"),
    ManThatWasFastGreatJob("shot_speed/ManThatWasFastGreatJob.mp3"),
    NeedToGetQuicker("shot_speed/NeedToGetQuicker.mp3"),
    NotBadNotBadStayLow("shot_speed/NotBadNotBadStayLow.mp3"),
    Now_youre_cookin("shot_speed/Now_youre_cookin.mp3"),
    Quicker_release_got_to_get_that_shot_off_quicker("shot_speed/quicker_release_got_to_get_that_shot_off_quicker.mp3"),
    Ready_to_shoot("shot_speed/Ready_to_shoot.mp3"),
    Remember_game_shots_at_game_speed("shot_speed/Remember_game_shots_at_game_speed.mp3"),
    StayLowHandsReadyToShoot("shot_speed/StayLowHandsReadyToShoot.mp3"),
    StepIntoYourShotBeforeYourBallArrives("shot_speed/StepIntoYourShotBeforeYourBallArrives.mp3"),
    TakingtooMuchtimetoGetYourShotOffLetsPickItUp("shot_speed/TakingtooMuchtimetoGetYourShotOffLetsPickItUp.mp3"),
    ThatsHowYouPrepareForGameShots("shot_speed/ThatsHowYouPrepareForGameShots.mp3"),
    Thats_it_nice_work_looking_real_good("shot_speed/thats_it_nice_work_looking_real_good.mp3"),
    TooLongToGetThatShotOff("shot_speed/TooLongToGetThatShotOff.mp3"),
    Too_slow_watch_the_dip("shot_speed/Too_slow_watch_the_dip.mp3"),
    Too_slow_watch_the_hitch("shot_speed/Too_slow_watch_the_hitch.mp3"),
    WatchTheDipGetReadyToShoot("shot_speed/WatchTheDipGetReadyToShoot.mp3"),
    YouLoseOppurtunitiesToScoreWhenItsTooSlow("shot_speed/YouLoseOppurtunitiesToScoreWhenItsTooSlow.mp3"),
    Youre_feeling_it_now("shot_speed/Youre_feeling_it_now.mp3"),
    YouvegotsomeWorktoDoLetsPickItUpNow("shot_speed/YouvegotsomeWorktoDoLetsPickItUpNow.mp3"),
    /**
     * Clips in the workout folder. Like the other phrase groups, they are opened by constant
     * through openAssetFileDescriptor.
     */
    AlmostDoneDontSlowDownKeepItGoing("workout/AlmostDoneDontSlowDownKeepItGoing.mp3"),
    AlmostDonePushItToTheEnd("workout/AlmostDonePushItToTheEnd.mp3"),
    HangInThereYouAlmostHaveIt("workout/HangInThereYouAlmostHaveIt.mp3"),
    HangInThereYouGotItPushIt("workout/HangInThereYouGotItPushIt.mp3"),
    KeepItGoingPushItThroughTheBuzzer("workout/KeepItGoingPushItThroughTheBuzzer.mp3"),
    PushItPushItYoureAlmostThere("workout/PushItPushItYoureAlmostThere.mp3"),
    ThatsItAlmostHaveItDontStopTillYouHearTheBuzzer("workout/ThatsItAlmostHaveItDontStopTillYouHearTheBuzzer.mp3"),
    ThatsItGreatJob("workout/ThatsItGreatJob.mp3"),
    ThatsItKeepUpTheGoodWork("workout/ThatsItKeepUpTheGoodWork.mp3"),
    ThatsItWayToGo("workout/ThatsItWayToGo.mp3"),
    ThatsItYoureOnTracckKeepItGoingdontLetUp("workout/ThatsItYoureOnTracckKeepItGoingdontLetUp.mp3"),
    /**
     * The largest phrase group, stored in the workout_challenge folder. Its paths follow the same
     * relative form as every other constant.
     */
    Alright_you_made_it_to_the_college_level_and("workout_challenge/Alright_you_made_it_to_the_college_level_and.mp3"),
    DontGetToSatisfiedTheresALotMoreWorkToBeDone("workout_challenge/DontGetToSatisfiedTheresALotMoreWorkToBeDone.mp3"),
    DontGiveUpJustGetBackOutThereAndTryItAgain("workout_challenge/DontGiveUpJustGetBackOutThereAndTryItAgain.mp3"),
    DontWatchTheBallKeepThoseEyesUp("workout_challenge/DontWatchTheBallKeepThoseEyesUp.mp3"),
    ExcellentJobPassingThatDrillAreYouReadyForTheNextLevel("workout_challenge/ExcellentJobPassingThatDrillAreYouReadyForTheNextLevel.mp3"),
    ExcellentJobsPassingthatJobWayToPushYourself("workout_challenge/ExcellentJobsPassingthatJobWayToPushYourself.mp3"),
    ExcellentJobsPassingthatLevelWayToPushYourself("workout_challenge/ExcellentJobsPassingthatLevelWayToPushYourself.mp3"),
    ExcellentWorkConfidenceOnTheCourtStartsWithAStrongHandle("workout_challenge/ExcellentWorkConfidenceOnTheCourtStartsWithAStrongHandle.mp3"),
    EyesUpEyesup("workout_challenge/EyesUpEyesup.mp3"),
    FinishStrong("workout_challenge/FinishStrong.mp3"),
    GiveMeSomeEffortNowGoForANewRecord("workout_challenge/GiveMeSomeEffortNowGoForANewRecord.mp3"),
    GreatJobBoyIllTellYouItsALotOfFunWatchingYouImproveYourGame("workout_challenge/GreatJobBoyIllTellYouItsALotOfFunWatchingYouImproveYourGame.mp3"),
    GreatJobICannotTellYouHowMuhcFunItIsToWatchYouImproveYourBallHandlingSkills("workout_challenge/GreatJobICannotTellYouHowMuhcFunItIsToWatchYouImproveYourBallHandlingSkills.mp3"),
    Great_job_I_know_you_hard_work_is_going_to_pay_off("workout_challenge/Great_job_I_know_you_hard_work_is_going_to_pay_off.mp3"),
    GreatJobImReallyImpressedWithTheImprovementInyourShootingKeepItUp("workout_challenge/GreatJobImReallyImpressedWithTheImprovementInyourShootingKeepItUp.mp3"),
    GreatJobWaytoPushYourselfThroughAnotherDrillKeepgoing("workout_challenge/GreatJobWaytoPushYourselfThroughAnotherDrillKeepgoing.mp3"),
    GreatJobYourBallhandlingIsGettingBetterAsYouPassEachDrill("workout_challenge/GreatJobYourBallhandlingIsGettingBetterAsYouPassEachDrill.mp3"),
    GreatJobYourBallhandlingIsStartingtoGetBetterWithEachDrill("workout_challenge/GreatJobYourBallhandlingIsStartingtoGetBetterWithEachDrill.mp3"),
    GreatJobyourCoachIsDefinitelyNoticingYourSkillsButYouHaveToKeepImprovingLetsGetBackToWork("workout_challenge/GreatJobyourCoachIsDefinitelyNoticingYourSkillsButYouHaveToKeepImprovingLetsGetBackToWork.mp3"),
    GreatJobYourShotIsGettingBetterWithEachDrillYouPass("workout_challenge/GreatJobYourShotIsGettingBetterWithEachDrillYouPass.mp3"),
    Great_work_I_know_that_hard_work_is_going_to_pay_off("workout_challenge/Great_work_I_know_that_hard_work_is_going_to_pay_off.mp3"),
    Havent_seen_you_in_a_while_I_want_you_to_reach_your_goals_lets_get_back_to_work("workout_challenge/Havent_seen_you_in_a_while_I_want_you_to_reach_your_goals_lets_get_back_to_work.mp3"),
    Havent_seen_you_in_a_while_remember_someone_else_is_out_there("workout_challenge/Havent_seen_you_in_a_while_remember_someone_else_is_out_there.mp3"),
    Havent_seen_you_in_a_while_remember_someone_else_is_trying("workout_challenge/Havent_seen_you_in_a_while_remember_someone_else_is_trying.mp3"),
    Hi_coach_henderson_here_we_got_some_great_videos_just_for_you_go_to_94fifty("workout_challenge/Hi_coach_morgan_here_we_got_some_great_videos_just_for_you_go_to_trainer.example_to_sign_up.mp3"),
    I_can_tell_you_it_is_very_hard_to_make_it("workout_challenge/I_can_tell_you_it_is_very_hard_to_make_it.mp3"),
    ILikeWhatISeeKeepItUp("workout_challenge/ILikeWhatISeeKeepItUp.mp3"),
    I_love_a_gym_rat_are_you_a_gym_rat("workout_challenge/I_love_a_gym_rat_are_you_a_gym_rat.mp3"),
    KeepItGoingAlmostThereFinishItOut("workout_challenge/KeepItGoingAlmostThereFinishItOut.mp3"),
    KeepItgoingYoureAlmostthereDribbleThroughTheBuzzer("workout_challenge/KeepItgoingYoureAlmostthereDribbleThroughTheBuzzer.mp3"),
    KeepThoseEyesUp("workout_challenge/KeepThoseEyesUp.mp3"),
    KeepThoseFingersSpread("workout_challenge/KeepThoseFingersSpread.mp3"),
    LetItGoJustGetBackOutThereAndTryAgain("workout_challenge/LetItGoJustGetBackOutThereAndTryAgain.mp3"),
    My_coaches_love_guys_that_work_hard("workout_challenge/My_coaches_love_guys_that_work_hard.mp3"),
    Nice_start_but_the_only_way_to_get_better_is_to_try("workout_challenge/Nice_start_but_the_only_way_to_get_better_is_to_try.mp3"),
    Nice_work_getting_to_the_prep_star_level_now_its_time_to_take_it_up_a_notch("workout_challenge/nice_work_getting_to_the_prep_star_level_now_its_time_to_take_it_up_a_notch.mp3"),
    Nice_work_my_coaches_notice_highly_skilled_players("workout_challenge/Nice_work_my_coaches_notice_highly_skilled_players.mp3"),
    NiceWorkYourHandleIsReallyStartingToLookSolid("workout_challenge/NiceWorkYourHandleIsReallyStartingToLookSolid.mp3"),
    NowYoureGettingItLetsTakeItToAnotherLevel("workout_challenge/NowYoureGettingItLetsTakeItToAnotherLevel.mp3"),
    OnlyYourBestEffortWillGetYouWhereYouWantToBe("workout_challenge/OnlyYourBestEffortWillGetYouWhereYouWantToBe.mp3"),
    PushYourselfNowKeepItMoving("workout_challenge/PushYourselfNowKeepItMoving.mp3"),
    StayFocusedFinishItOutNow("workout_challenge/StayFocusedFinishItOutNow.mp3"),
    StayFocusedNowRepeatItEveryTime("workout_challenge/StayFocusedNowRepeatItEveryTime.mp3"),
    ThatShotIsReallyStartingToComeAroundLetsKeepWorking("workout_challenge/ThatShotIsReallyStartingToComeAroundLetsKeepWorking.mp3"),
    ThatsItyourBallHandlingIsStartingToGetToAnotherLevelWayToGo("workout_challenge/ThatsItyourBallHandlingIsStartingToGetToAnotherLevelWayToGo.mp3"),
    ThatsItYourShootingIsStartingtoGetToAnotherLevelWayToGo("workout_challenge/ThatsItYourShootingIsStartingtoGetToAnotherLevelWayToGo.mp3"),
    ThatsWhatILikeToSeeEffortLikeThatWillStartToPayOffOntheCourt("workout_challenge/ThatsWhatILikeToSeeEffortLikeThatWillStartToPayOffOntheCourt.mp3"),
    ThatsWhatILiketoSeeWaytoPushyourself("workout_challenge/ThatsWhatILiketoSeeWaytoPushyourself.mp3"),
    ThatsWhatImLookingForNiceWorkOutstanding("workout_challenge/ThatsWhatImLookingForNiceWorkOutstanding.mp3"),
    TheBestWaytoImproveAsAShooterIsPerfectPracticerepeatRepeatRepeat("workout_challenge/TheBestWaytoImproveAsAShooterIsPerfectPracticerepeatRepeatRepeat.mp3"),
    TheGreatPlayersLetItGoQuicklyAndKeepShooting("workout_challenge/TheGreatPlayersLetItGoQuicklyAndKeepShooting.mp3"),
    ThereAre100MorePlayersPlayingRightNowGetBackAfterIt("workout_challenge/ThereAre100MorePlayersPlayingRightNowGetBackAfterIt.mp3"),
    Welcome_to_our_world_of_basketball_this_ball_will("workout_challenge/Welcome_to_our_world_of_basketball_this_ball_will.mp3"),
    YourCoachesAreReallyGoingToSeeHowHardYoureWorking("workout_challenge/YourCoachesAreReallyGoingToSeeHowHardYoureWorking.mp3"),
    YoureMakingGreatProgressButYourBallhandlingStillNeedssomeworkLetsGetBackAtIt("workout_challenge/YoureMakingGreatProgressButYourBallhandlingStillNeedssomeworkLetsGetBackAtIt.mp3"),
    YoureMakingGreatProgressButyourShootingStillNeedssomeworkLetsGetBackAtIt("workout_challenge/YoureMakingGreatProgressButyourShootingStillNeedssomeworkLetsGetBackAtIt.mp3"),
    YoureMakingGreatProgressButYourWeekHandStillNeedssomeworkLetsGetBackAtIt("workout_challenge/YoureMakingGreatProgressButYourWeekHandStillNeedssomeworkLetsGetBackAtIt.mp3"),
    YoureMakingTremendousStridesInYourGameNowItsTimetoReallyPushyourself("workout_challenge/YoureMakingTremendousStridesInYourGameNowItsTimetoReallyPushyourself.mp3"),
    Your_skills_are_really_starting_to_pop("workout_challenge/Your_skills_are_really_starting_to_pop.mp3");
	
	/**
	 * Stores the path as given. The same string is used verbatim as the key in sLooker and, with
	 * "audio/" in front, as the asset name to open.
	 */
	private AudioAsset(String path) {
		this.path = path;
	}
	
	/**
	 * Returns the path relative to the "audio/" asset folder, without that prefix. Code that
	 * passes it to AssetManager itself must add "audio/" first.
	 */
	public String getPath() {
		return this.path;
	}
	
	// Returns null if the asset cannot be opened.
	public AssetFileDescriptor openAssetFileDescriptor() {
		// Starts as null so that the failure path returns null. If openFd throws, the assignment
		// never happens.
		AssetFileDescriptor fd = null;
		try {
		    // Adds the "audio/" prefix because paths are stored relative to that folder; for
		    // example, M5 opens "audio/metrics/5.mp3". AssetManager.openFd works only for assets
		    // stored uncompressed in the package and throws IOException otherwise, which the catch
		    // below handles. If getAppContext() returned null, the resulting exception would not
		    // be an IOException and would escape this method.
		    fd = AppContextHolder.getAppContext().getAssets().openFd(String.format("audio/%s", this.path));
		} catch (IOException e) {
			// Only IOException is caught. It is passed to D.ASSERT with a message and not rethrown
			// here, so when that call returns the method falls through with fd still null.
			D.ASSERT("Audio Asset causing exception", e);
		}
		// The caller owns a non-null descriptor and must close it, since AssetFileDescriptor is
		// Closeable. Each call opens a new descriptor, so calling this repeatedly without closing
		// leaves descriptors open.
		return fd;
	}
	
	/**
	 * Returns the constant whose path is "metrics/<n>.mp3", or null when none exists. Values
	 * outside the defined ranges simply miss; for example, getMetric(-1) builds "metrics/-1.mp3"
	 * and returns null. Only whole-number clips are reachable here, never the "p" clips.
	 */
	public static AudioAsset getMetric(int metric) {
		return sLooker.get(String.format("metrics/%d.mp3", metric));
	}
	
	// Looks up "<unit>p<decimals>" clips; the decimal part is zero-padded to number_of_dec digits
	// and a zero unit drops the leading digit (e.g. "p5").
	public static AudioAsset getPointMetric(int metric_unit, int metric_dec, int number_of_dec) {
		// number_of_dec sets the zero-padding width, so 2 yields the format "%02d" and a
		// metric_dec of 5 becomes "05". A width of 0 or less falls back to plain "%d" with no
		// padding. A metric_dec wider than the padding is not truncated, so (0, 123, 2) gives
		// "p123" and misses.
		String metricFormat = number_of_dec > 0 ? String.format("%%0%dd", number_of_dec) : "%d";
		String metricDecStr = String.format(metricFormat, metric_dec);
		// A nonzero unit, including a negative one, is written before the "p". For example, (7, 1,
		// 1) gives "metrics/7p1.mp3" and returns M7P1, while (2, 0, 1) gives "2p0", which has no
		// constant. Either branch returns null when no constant has the built path.
		return metric_unit == 0 ? 
				sLooker.get(String.format("metrics/p%s.mp3", metricDecStr)) :
				sLooker.get(String.format("metrics/%dp%s.mp3", metric_unit, metricDecStr));
	}
	
	// Asset path -> asset.
	private final static HashMap<String, AudioAsset> sLooker = new HashMap<String, AudioAsset>() {{
		// Runs in an instance initializer of an anonymous HashMap subclass while AudioAsset itself
		// is being initialized. Enum constants are created before later static fields, so values()
		// already holds every constant here. Any static initializer placed before this field that
		// called getMetric or getPointMetric would find sLooker still null.
		for (AudioAsset audio: AudioAsset.values()) {
			// Keys are the exact stored paths. If two constants ever shared a path, put would keep
			// the later one in declaration order, and the earlier one could no longer be found by
			// lookup.
			put(audio.path, audio);
		}
	}};
	
	/**
	 * Set once in the constructor and never changed. The map initializer and
	 * openAssetFileDescriptor read it directly rather than through getPath.
	 */
	private final String path;
}
