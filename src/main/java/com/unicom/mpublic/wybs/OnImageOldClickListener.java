/*
 * Opens SqsdOldPhotoViewerActivity for an attachment id with the full id list and delete flag. It
 * uses request code 1011 so the activity can match the result.
 */
package com.unicom.mpublic.wybs;

import android.content.Intent;
import android.view.View;

public class OnImageOldClickListener implements View.OnClickListener {

    private SqsdAddActivity context;
    private String currentID;
    private boolean isDelete;

    /**
     * isDelete stays false with this constructor.
     */
    public OnImageOldClickListener(SqsdAddActivity context, String currentID) {
        this.context = context;
        this.currentID = currentID;
    }

    public OnImageOldClickListener(SqsdAddActivity context, String currentID,
                                   boolean isDelete) {
        super();
        this.isDelete = isDelete;
        this.context = context;
        this.currentID = currentID;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, SqsdOldPhotoViewerActivity.class);
        intent.putExtra("fjid", currentID);
        intent.putStringArrayListExtra("fjidList", context.getFjidList());
        intent.putExtra("isDelete", isDelete);
        context.startActivityForResult(intent, 1011);
    }

}
