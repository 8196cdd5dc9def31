/*
 * Draws the shot arcs of up to the last 20 shots as numbered stamps placed around a circle on a
 * coin background. The constructor first sizes the circle from the background and coin drawables
 * in setupUi. Then addStamps passes each arc to the inherited addStamp, along with its rotation
 * angle and a flag for the last shot. The stamp text comes from stampIndex, not from the arc
 * value.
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

public class SkillTrainingSummaryShotArcGraphicPresenter 
	extends ShootingStampsPresenter<Integer> {
	
	@UiField
	private ImageView imgBgCoin;
	
	private int stampIndex;
	
	private final QuickTrainingContext ctx;
	
	private static final int STAMP_COUNT_LIMIT = 20;
	
	
	public SkillTrainingSummaryShotArcGraphicPresenter(QuickTrainingContext ctx) {
		super(ctx.getContext(), R.layout.presenter_skilltraining_summary_arc);
		
		this.ctx = ctx;
		
		setupUi();
		addStamps();}
	
	
	private void setupUi() {
		// The center sits half a coin in from the bottom-right corner of the background, and the
		// radius is pulled in by a further 29% of the coin width. For a 300x300 background and a
		// 100-wide coin, half is 50 and arc is 29, so the center is (250, 250) and the radius is
		// 221.
		int height = imgBgCoin.getDrawable().getIntrinsicHeight();
		int width = imgBgCoin.getDrawable().getIntrinsicWidth();
		
		int coinWidth = getContext().getResources()
			.getDrawable(R.drawable.img_orange_score_coin)
			.getIntrinsicWidth();
		int half = coinWidth / 2;
		
		int arc = (int)(coinWidth * 0.29);
		setCenter(width - half, height - half);
		setRadius(height - half - arc);}
	
	@Override
	protected float getAngleFromValue(Integer value) {
		// convert shot arc from precision to ones and add 90 to move graphic to proper position
		
		return 90 + (float)SkillTrainingShotArcBgPresenter.getConvertedArc((int)(value.intValue() / FocusType.ShotArc.getDenominator()));}
	
	@Override
	protected String getStampText(Integer value) {
		return Integer.toString(stampIndex % 100);}
	
	private void addStamps() {
		List<ShootingRecord> shootingRecords = ctx.getShootingRecords();
		
		if (shootingRecords == null || shootingRecords.size() <= 0) {
			return;}
		
		int shotCount = shootingRecords.size();
		
		// With 25 records, start is 5, so records 5 to 24 get stamps labelled 6 to 25. With 3
		// records, all of them are shown, labelled 1 to 3.
		int start = Math.max(0, shotCount - STAMP_COUNT_LIMIT);
		
		stampIndex = start + 1;
		
		for (int k = start; k < shotCount; ++k) {			
			ShootingRecord shootingRecord = shootingRecords.get(k);
			int shotArc = shootingRecord.getCurrentShotArc();
			
			addStamp(shotArc, getRotationAngle(shotArc), k == shotCount - 1);
			
			stampIndex++;}}
	
	@Override
	protected void changeStampAppearance(TextView stamp, boolean isLastShot) {
		if (isLastShot) {
			stamp.setBackgroundResource(R.drawable.bg_white_solid_circle);
			stamp.setTextAppearance(getContext(), R.style.TextShotStampLast);
			stamp.setTextColor(Color.BLACK);
		} else {
			stamp.setBackgroundResource(R.drawable.bg_grey_circle_white_border);
			stamp.setTextAppearance(getContext(), R.style.TextShotStamp);
			stamp.setTextColor(Color.WHITE);}}}
