/*
 * Base for score tables. A subclass supplies the analysis step, the header and one row presenter
 * per record. init runs analyzeData, adds the header, then appends the rows to lytContent.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.widget.LinearLayout;

import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.List;

public abstract class SkillTrainingScoreTablePresenter<H extends Presenter,R extends Presenter,D> extends Presenter {

    @UiField
    private LinearLayout lytContent;

    private final List<D> records;

    public SkillTrainingScoreTablePresenter(Context context,int layout,List<D> records) {
        super(context, layout);
        this.records = records;
    }

    protected abstract void analyzeData();
    protected abstract H createHeader();
    protected abstract R createRow(int i,D d);

    protected List<D> getRecords(){
        return records;
    }

    /**
     * The subclass must call this itself, since the constructor does not. An empty list yields
     * only the header.
     */
    protected void init(){
    	analyzeData();
    	
        H header = createHeader();
        lytContent.addView(header.getView());

        // Rows are added in reverse list order, while createRow still gets the original index:
        // three records give rows for indexes 2, 1 and 0.
        for (int i = records.size() - 1; i >= 0; i--) {

            D d = records.get(i);

            R row = createRow(i, d);

            lytContent.addView(row.getView());
        }
    }


}
