/*
 * Opens SqsdPhotoViewerActivity for the clicked photo path, passing the delete flag and the
 * activity's full list of photo paths so the viewer can page through them.
 */
package com.unicom.mpublic.wybs;

import android.content.Intent;
import android.view.View;

public class OnImageClickListener implements View.OnClickListener {

    private SqsdAddActivity context;
    private String jmzp;
    private boolean isDelete;

    public OnImageClickListener(SqsdAddActivity context, String jmzp,
                                boolean isDelete) {
        super();
        this.context = context;
        this.jmzp = jmzp;
        this.isDelete = isDelete;
    }


    /**
     * Leaves isDelete at its default of false.
     */
    public OnImageClickListener(SqsdAddActivity context, String jmzp) {
        super();
        this.context = context;
        this.jmzp = jmzp;
    }


    @Override
    public void onClick(View v) {

        Intent intent = new Intent(context, SqsdPhotoViewerActivity.class);
        intent.putExtra("filePath", jmzp);
        intent.putExtra("isDelete", isDelete);
        intent.putStringArrayListExtra("filePaths", context.getPhotoPaths());
        context.startActivity(intent);
    }

}
