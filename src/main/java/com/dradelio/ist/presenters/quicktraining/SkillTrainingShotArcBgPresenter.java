/*
 * Draws a quarter-circle shot-arc gauge: five coloured band images, degree labels and hint texts
 * around them, a glow that matches the band of the latest shot, and a numbered stamp for each
 * shot. The constructor sizes the body frame and sets the centre and radius. It then dims every
 * band and places the texts. This order matters because addLabel reads getRadius(), which setupUi
 * sets. Each setCurrentArc call lights the band that holds the arc, swaps the glow, fades the
 * previous stamp and adds a new one.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.presenters.ShootingStampsPresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.DpVisitor;

public class SkillTrainingShotArcBgPresenter extends ShootingStampsPresenter<Double> {
	@UiField private FrameLayout frmArcs;
	@UiField private FrameLayout frmBody;
	@UiField private ImageView imgArcRed1;
	@UiField private ImageView imgArcYellow2;
	@UiField private ImageView imgArcGreen3;
	@UiField private ImageView imgArcYellow4;
	@UiField private ImageView imgArcRed5;
	@UiField private ImageView imgGlow;

	/**
	 * Display degrees given to each band; red and yellow each appear twice, so 20+15+20+15+20
	 * fills the 90 display degrees.
	 */
	static final private double RED_ARC = 20;
	static final private double YELLOW_ARC = 15;
	static final private double GREEN_ARC = 20;
	/**
	 * Display degrees per real degree in each band: the 38 red degrees times 0.526… give 20, the 4
	 * yellow degrees times 3.75 give 15, and the 6 green degrees times 3.333… give 20.
	 */
	static final private double RED_ARC_RATIO = 0.5263157894736842;
	static final private double YELLOW_ARC_RATIO = 3.75;
	static final private double GREEN_ARC_RATIO = 3.3333333333333335;
	static final private int RED_GLOW = R.drawable.img_red_glow_arc;
	static final private int GREEN_GLOW = R.drawable.img_green_glow_arc;
	static final private int YELLOW_GLOW = R.drawable.img_yellow_glow_arc;
	/**
	 * Alpha out of 255 for bands that do not hold the latest shot; the active band is raised to
	 * FULL_OPAQUE.
	 */
	static final private int DEFAULT_TRANSPARENCY = 102;
	static final private int FULL_OPAQUE = 255;
	
	/**
	 * Real arc degrees printed around the gauge: the band edges tested in setCurrentArc plus the
	 * ends 0 and 90.
	 */
	private final int[] labels = { 0, 38, 42, 48, 52, 90 };
	
	private double currentArc;
	/**
	 * Stamp returned by the last addStamp call, faded when the next shot arrives.
	 */
	private TextView preLastStamp = null;
	/**
	 * Band image at full alpha; null until the first shot, so the first call has nothing to dim.
	 */
	private ImageView currentArcImage = null;
	/**
	 * Counts setCurrentArc calls and supplies the stamp text.
	 */
	private int shotNumber = 0;
	
	public SkillTrainingShotArcBgPresenter(Context ctx) {
		super(ctx, R.layout.presenter_skilltraining_shotarc_bg);
		setupUi();
		setTranparency();
		addLabels();
	}
	
	public double getCurrentArc() {
		return currentArc;
	}
	
	/**
	 * Bands are half-open, so 38 already falls in the first yellow band and 52 in the last red
	 * one. Example: arc 45 dims the previous band, lights imgArcGreen3 with the green glow and
	 * stamps at 45.
	 */
	public void setCurrentArc(double arc) {
		currentArc = arc;
		shotNumber++;

		if (currentArcImage != null)
			currentArcImage.getDrawable().setAlpha(DEFAULT_TRANSPARENCY);

		if(arc < 38)
		{
			currentArcImage = imgArcRed1;
			imgGlow.setImageResource(RED_GLOW);
		}
		else if(arc < 42)
		{
			currentArcImage = imgArcYellow2;
			imgGlow.setImageResource(YELLOW_GLOW);
		}
		else if(arc < 48)
		{
			currentArcImage = imgArcGreen3;
			imgGlow.setImageResource(GREEN_GLOW);
		}
		else if(arc < 52)
		{
			currentArcImage = imgArcYellow4;
			imgGlow.setImageResource(YELLOW_GLOW);
		}
		else
		{
			currentArcImage = imgArcRed5;
			imgGlow.setImageResource(RED_GLOW);
		}
		
		if (currentArcImage != null)
			currentArcImage.getDrawable().setAlpha(FULL_OPAQUE);

		// The old stamp is switched with changeStampAppearance(…, false) before the new one is
		// added, so the newest stamp is the only one left unswitched.
		if (preLastStamp != null)
			changeStampAppearance(preLastStamp, false);
		
		preLastStamp = addStamp(arc, getRotationAngle(arc));
	}
	
	private void setTranparency()
	{
		imgArcRed1.getDrawable().setAlpha(DEFAULT_TRANSPARENCY);
		imgArcYellow2.getDrawable().setAlpha(DEFAULT_TRANSPARENCY);
		imgArcGreen3.getDrawable().setAlpha(DEFAULT_TRANSPARENCY);
		imgArcYellow4.getDrawable().setAlpha(DEFAULT_TRANSPARENCY);
		imgArcRed5.getDrawable().setAlpha(DEFAULT_TRANSPARENCY);
	}
	
	/**
	 * Hint angles are display degrees, passed straight through, one inside each converted band
	 * (0–20, 20–35, 35–55, 55–70, 70–90). The numeric labels below are real arcs that
	 * setLabelAngle converts.
	 */
	private void addLabels() {
		// Hints
		
		frmArcs.addView(createHintView(getContext().getString(R.string.activityQuickTraining_more), 10));
		frmArcs.addView(createHintView(getContext().getString(R.string.activityQuickTraining_almost), 26));
		frmArcs.addView(createHintView(getContext().getString(R.string.activityQuickTraining_ideal), 44));
		frmArcs.addView(createHintView(getContext().getString(R.string.activityQuickTraining_almost), 58));
		frmArcs.addView(createHintView(getContext().getString(R.string.activityQuickTraining_less), 80));
		
		// Labels
		for (int i = 0; i < labels.length; ++i) {
			addLabel(
					String.format("%d\u00b0", labels[i]), labels[i], R.style.TextMediumWhite
			);
		}

	}
	
	/**
	 * Places the text on a circle of radius r = 0.8 × the band image width around the point (1.2r,
	 * 1.2r) from the top-left, and rotates it by the same angle. Example: r = 400 at angle 0 gives
	 * leftMargin 80 and topMargin 480.
	 */
	private View createHintView(String text, float angle) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT
			);

		
		TextView hintView = new  TextView(getContext());
		int r = (int) (imgArcRed1.getDrawable().getIntrinsicWidth()*0.8);

		hintView.setText(text);
		hintView.setTextAppearance(getContext(), R.style.TextMediumNormalWhite);
		hintView.setRotation(angle);
		
		params.topMargin = (int) (1.2*r - r*Math.sin(angle*Math.PI/180));
		params.leftMargin = (int) (1.2*r - r*Math.cos(angle*Math.PI/180));
		
		params.gravity = Gravity.TOP | Gravity.LEFT;
		hintView.setLayoutParams(params);
		
		return hintView;
	}
	
	/**
	 * The frame is the band image width plus three 20 dp margins, square. The centre sits one
	 * margin short of the right and bottom edges, the pivot setLabelAngle measures from. Example:
	 * 400 px and a 40 px margin give a 520 px frame with centre (480, 480).
	 */
	private void setupUi() 
	{
		int bgRadius = imgArcRed1.getDrawable().getIntrinsicWidth();
		int margin = DpVisitor.toPixels(20);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				bgRadius + margin*3, 
				bgRadius + margin*3);
		
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		frmBody.setLayoutParams(lp);
		
		setCenter(bgRadius + margin*2, bgRadius + margin*2);
		setRadius(bgRadius);
	}

	/**
	 * Piecewise linear and continuous at the band edges. Examples: 38 gives about 20, 40 gives
	 * 27.5, 45 gives about 45, 50 gives 62.5, and 90 gives about 90. Larger results are capped at
	 * 90, and negative arcs stay negative.
	 */
	public static double getConvertedArc(double arc) {
		double convertedArc = 0;
		
		if( arc <= 38 )
		{
			convertedArc = RED_ARC_RATIO * arc;
		}
		else if(arc < 42)
		{
			convertedArc = RED_ARC + YELLOW_ARC_RATIO * (arc - 38);
		}
		else if(arc < 48)
		{
			convertedArc = RED_ARC + YELLOW_ARC + GREEN_ARC_RATIO * (arc - 42);
		}
		else if(arc < 52)
		{
			convertedArc = RED_ARC + YELLOW_ARC + GREEN_ARC  + YELLOW_ARC_RATIO * (arc - 48);
		}
		else
		{
			convertedArc = RED_ARC + YELLOW_ARC + GREEN_ARC  + YELLOW_ARC + RED_ARC_RATIO * (arc - 52);
		}
		
		return Math.min(90, convertedArc);
	}
    @Override
    protected float getAngleFromValue(Double value) {
		// Offsets the converted arc by 90, so real arcs 0 to 90 map to 90 to 180.
		return 90 + (float) getConvertedArc(value);
	}
	
	@Override
	protected String getStampText(Double value) {
		// Only the last two digits of the running count are shown, so shot 105 reads "5".
		return Integer.toString(shotNumber%100);
	}
	
    /**
     * The label is attached before being measured and placed; its size comes from paint text
     * bounds, not from a layout pass.
     */
    private void addLabel(String txt, float angle, int style) {
        int r = getRadius();

        TextView txtLabel = createLabelView(txt, style);
        frmBody.addView(txtLabel);
        
        Rect txtRect = getTextBounds(txtLabel);
        setLabelAngle(txtLabel, angle, r, txtRect.width(), txtRect.height());   
    }
    

	private TextView createLabelView(String txt, int style) {
		TextView txtLabel = new TextView(getContext());

        txtLabel.setText(txt);
        txtLabel.setGravity(Gravity.CENTER);
        txtLabel.setTextAppearance(getContext(), R.style.TextMediumWhite);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );        
        txtLabel.setLayoutParams(params);

        return txtLabel;
	}
	
	/**
	 * Width is the widest line and height is the sum of line heights; left and top stay 0, so only
	 * width() and height() are meaningful.
	 */
	private Rect getTextBounds(TextView txt) {
		Rect rect = new Rect();
		Rect rectTemp = new Rect();
		Paint paint = txt.getPaint();
		String[] lines = txt.getText().toString().split("\\r?\\n");
		
		for (String line : lines) {
			paint.getTextBounds(line, 0, line.length(), rectTemp);
			rect.right = Math.max(rect.right, rectTemp.width());
			rect.bottom += rectTemp.height();
		}
		
		return rect;
	}

	/**
	 * The angle is a real arc and is converted first. The label centre lands r + margin from the
	 * pivot one margin in from the bottom-right corner. At 0 converted degrees it sits one margin
	 * above the bottom; at 90 it sits one margin in from the right.
	 */
	private void setLabelAngle(View view, float angle, int r, int w, int h) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                view.getLayoutParams()
            );

        int margin = DpVisitor.toPixels(20);
        double convertedArc = getConvertedArc(angle);
        params.bottomMargin = (int)((r + margin) * Math.sin(convertedArc * Math.PI / 180.0)) - h / 2 + margin;
        params.rightMargin = (int)((r + margin) * Math.cos(convertedArc * Math.PI / 180.0)) - w / 2 + margin;

        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        view.setLayoutParams(params);
	}
}
