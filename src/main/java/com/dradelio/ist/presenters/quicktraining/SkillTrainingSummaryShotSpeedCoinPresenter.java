/*
 * Draws the release times of up to the last 20 shots as numbered stamps around a circular shot
 * speed graphic. The constructor sizes the circle in setupUi. Then addStamps divides each record's
 * release time by the ReleaseTime denominator and passes it to the inherited addStamp with its
 * rotation angle and a flag for the last shot. The stamp text comes from stampIndex, which
 * advances once per stamp.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.presenters.ShootingStampsPresenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.List;

public class SkillTrainingSummaryShotSpeedCoinPresenter 
	extends ShootingStampsPresenter<Double> {
	
	@UiField
	private ImageView imgBgCoin;
	
	private final QuickTrainingContext ctx;
	
	private static final double VALUE_AT_START = 1.11;
	
	private static final double VALUE_RANGE = 0.5;
	
	@SuppressWarnings("unused")
	private static final double ANGLE_AT_1 = 55;
	
	private static final double ANGLE_RANGE = 250;
	
	private static final double VALUE_ANGLE_RATIO = ANGLE_RANGE / VALUE_RANGE;
	
	private static final int STAMP_COUNT_LIMIT = 20;
	
	
	public SkillTrainingSummaryShotSpeedCoinPresenter(QuickTrainingContext ctx) {
		super(ctx.getContext(), R.layout.presenter_skilltraining_summary_shotspeed);
		
		this.ctx = ctx;
		
		setupUi();
		addStamps();}
	
	private void setupUi() 	{
		
		int width = imgBgCoin.getDrawable().getIntrinsicWidth();

		int half = getResources()
			.getDrawable(R.drawable.img_shot_speed_graphic)
			.getIntrinsicWidth() / 2;
		
		// Both center coordinates use the background width, and the radius is half the graphic's
		// width. A 400-wide background with a 300-wide graphic gives a center of (200, 200) and a
		// radius of 150.
		setCenter(width / 2, width / 2);
		setRadius(half);}
	
	@Override
	protected float getAngleFromValue(Double value) {
		
		// Each unit of value maps to 500 degrees, and the angle shrinks as the value grows. A
		// value of 1.11 gives 0, 0.86 gives 125 and 0.61 gives 250, while values above 1.11 give
		// negative angles.
		return (float)((VALUE_AT_START - value) * VALUE_ANGLE_RATIO);}
	
	private int stampIndex;
	@Override
	protected String getStampText(Double value) {
		return Integer.toString(stampIndex % 100);}
	
	private void addStamps() {
		
		List<ShootingRecord> shootingRecords = ctx.getShootingRecords();
		if (shootingRecords == null || shootingRecords.size() <= 0) {
			
			return;}
		
		int shotCount = shootingRecords.size();
		
		int start = Math.max(0, shotCount - STAMP_COUNT_LIMIT);
		
		stampIndex = start + 1;
		
		for (int k = start; k < shotCount; ++k) {			
			ShootingRecord shootingRecord = shootingRecords.get(k);
			double shotSpeed = shootingRecord.getCurrentShotReleaseTime() / FocusType.ReleaseTime.getDenominator();
			
			addStamp(shotSpeed, getRotationAngle(shotSpeed), k == shotCount - 1);
			
			stampIndex++;}}
	
	
	@Override
	protected void changeStampAppearance(TextView stamp, boolean isLastShot) {
		if (isLastShot) {
			stamp.setBackgroundResource(R.drawable.bg_white_solid_circle);
			stamp.setTextAppearance(getContext(), R.style.TextShotStampLast);
			stamp.setTextColor(Color.BLACK);
		} else {
			stamp.setBackgroundResource(R.drawable.bg_white_round_border);
			stamp.setTextAppearance(getContext(), R.style.TextShotStamp);
			stamp.setTextColor(Color.WHITE);}}}
