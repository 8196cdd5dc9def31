/*
 * Draws the backspin of the latest shots as numbered stamps around a coin image. The constructor
 * sizes the coin, sets the circle's centre and radius on the ShootingStampsPresenter base, and
 * adds a stamp for each of the newest records, up to 20, marking the newest one. getAngleFromValue
 * turns a spin value into degrees. getStampText labels a stamp with the running shot number in
 * stampIndex, which addStamps advances as it goes.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.widget.ImageView;
import android.widget.TextView;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.presenters.ShootingStampsPresenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.List;

public class SkillTrainingSummaryBackspinCoinPresenter extends ShootingStampsPresenter<Integer>
{
    /**
     * A spin of 90 rpm maps to angle 0.
     */
    private static final int RPM_START_VALUE = 90;

    private static final int STAMP_COUNT_LIMIT = 20;

    /**
     * 3.6 degrees per rpm, so 100 rpm spans a full circle; 115 rpm gives 3.6 × 25 = 90 degrees and
     * 40 rpm gives -180.
     */
    private static final float RPM_ANGLE_RATIO = 360.0f / 100.0f;

    @UiField
    private ImageView imgBgCoin;

    private int stampIndex;

    private final QuickTrainingContext ctx;

    public SkillTrainingSummaryBackspinCoinPresenter(QuickTrainingContext ctx)
    {
        super(ctx.getContext(), R.layout.presenter_skilltraining_summary_backspin);

        this.ctx = ctx;

        setupUi();
        addStamps();
    }

    /**
     * Pads the top and bottom by half of width minus height, so the image area becomes a square; a
     * 300×260 coin gets 20 px padding, centre (150, 150) and radius 130.
     */
    private void setupUi()
    {
        int height = imgBgCoin.getDrawable().getIntrinsicHeight();
        int width = imgBgCoin.getDrawable().getIntrinsicWidth();
        int padding = (width - height) / 2;
        imgBgCoin.setPadding(0, padding, 0, padding);

        setCenter(width / 2, width / 2);
        setRadius(height / 2);
    }

    @Override
    protected float getAngleFromValue(Integer value)
    {
        int rpm = (int) Math.round(value / FocusType.ShotBackspin.getDenominator());

        return RPM_ANGLE_RATIO * (float) (rpm - RPM_START_VALUE);
    }

    @Override
    protected String getStampText(Integer value)
    {
        // Uses the current stampIndex rather than the value. The modulo keeps labels to two
        // digits, so shot 123 shows 23.
        return Integer.toString(stampIndex % 100);
    }

    private void addStamps()
    {
        List<ShootingRecord> records = ctx.getShootingRecords();
        if ((records != null) && (records.size() > 0))
        {
            int count = records.size();
            // With 25 records, start is 5 and stampIndex starts at 6, so the stamps read 6 to 25.
            int start = Math.max(0, count - STAMP_COUNT_LIMIT);

            stampIndex = start + 1;

            for (int i = start; i < count; i++)
            {
                ShootingRecord record = records.get(i);

                int value = record.getCurrentShotSpin();

                addStamp(
                        value,
                        getRotationAngle(value),
                        i == count - 1
                                );

                stampIndex++;
            }
        }
    }

    /**
     * The newest stamp gets a solid white circle and black text, the others a white ring and white
     * text. The colour is set after the text appearance so it overrides the style's colour.
     */
    @Override
    protected void changeStampAppearance(TextView txtStamp, boolean isLast)
    {
        if (isLast)
        {
            txtStamp.setBackgroundResource(R.drawable.bg_white_solid_circle);
            txtStamp.setTextAppearance(getContext(), R.style.TextShotStampLast);
            txtStamp.setTextColor(0xff000000);
        }
        else
        {
            txtStamp.setBackgroundResource(R.drawable.bg_white_round_border);
            txtStamp.setTextAppearance(getContext(), R.style.TextShotStamp);
            txtStamp.setTextColor(0xffffffff);
        }
    }
}
