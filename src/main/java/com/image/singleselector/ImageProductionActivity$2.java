/*
 * Shares the files of the currently selected images through the system share sheet, but only when
 * the click comes more than 500 ms after the activity's last recorded action. Each selected Image
 * path that names an existing regular file becomes a Uri: a MediaSaver helper builds it on API 24
 * and above, and a plain file Uri is used below that. One Uri is sent with a SEND intent and
 * several with SEND_MULTIPLE, and the MIME type depends on whether the Uri paths contain ".mp4".
 * The handler reads activity.imageAdapter.selectedImages and writes activity.lastShowTime, the
 * debounce timestamp it shares with the activity's other click handlers.
 */
package com.image.singleselector;

import android.content.Intent;
import android.view.View;

import com.base.common.util.MediaSaver;
import com.image.singleselector.entry.Image;

final class  ImageProductionActivity$2 implements View.OnClickListener {
  final  ImageProductionActivity activity;
  ImageProductionActivity$2(ImageProductionActivity activity) {
    this.activity = activity;
  }
  @Override
  public final void onClick(View view) {
    try {
      // Debounce: a click within 500 ms of lastShowTime does nothing. The timestamp is refreshed
      // only at the end of this block, so an exception thrown earlier leaves it unchanged and the
      // next click is accepted.
      if (System.currentTimeMillis() - activity.lastShowTime > 500L) {
        java.util.ArrayList selectedImages = activity.imageAdapter.selectedImages;
        java.util.ArrayList list = new java.util.ArrayList();
        // A null or empty selection leaves the list empty, so no intent starts, but lastShowTime
        // is still stamped.
        if(selectedImages!=null&&selectedImages.size()>0){
          int length = selectedImages.size();
          for(int i=0;i<length;i++){
            Image image = (Image)selectedImages.get(i);
            java.lang.String path = image.path;
            // Both branches require the path to exist as a regular file on disk. They differ only
            // in which MediaSaver helper builds the Uri on API 24 and above, and a path that is
            // not a regular file is skipped silently.
            if(!MediaSaver.isContentPath(path)){
              java.io.File file = new java.io.File(path);
              if(file.exists()&&file.isFile()){
                if(android.os.Build.VERSION.SDK_INT>=24){
                  list.add(MediaSaver.toFileProviderUri(activity,file.getAbsolutePath()));
                }else{
                  list.add(android.net.Uri.fromFile(file));
                }
              }
            }else{
              java.io.File file = new java.io.File(path);
              if(file.exists()&&file.isFile()){
                if(android.os.Build.VERSION.SDK_INT>=24){
                  list.add(MediaSaver.toContentUri(activity,file.getAbsolutePath()));
                }else{
                  list.add(android.net.Uri.fromFile(file));
                }
              }
            }
          }
        }
        if(list.size()>0){
          if(list.size()==1){
            boolean isV = ((android.net.Uri)list.get(0)).getPath().contains(".mp4");
            if(isV){
              try{
                Intent intent1 = new Intent("android.intent.action.SEND");
                intent1.setType("video/*");
                intent1.putExtra("android.intent.extra.SUBJECT",activity.getResources().getString(com.image.singleselector.R.string.image_share));
                intent1.putExtra("android.intent.extra.STREAM", (android.os.Parcelable)list.get(0));
                activity.startActivity(Intent.createChooser(intent1, activity.getResources().getString(com.image.singleselector.R.string.image_share)));
              }catch(java.lang.Exception e){
                // sharing failure is ignored
              }
            }else{
              try{
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("image/*");
                intent2.putExtra("android.intent.extra.SUBJECT",activity.getResources().getString(com.image.singleselector.R.string.image_share));
                intent2.putExtra("android.intent.extra.STREAM", (android.os.Parcelable)list.get(0));
                activity.startActivity(Intent.createChooser(intent2,activity.getResources().getString(com.image.singleselector.R.string.image_share)));
              }catch(java.lang.Exception e){
                // sharing failure is ignored
              }
            }
          }else{
            try {
              Intent intent3 = new Intent("android.intent.action.SEND_MULTIPLE");
              boolean hasV = false;
              boolean hasI = false;
              for(int j=0;j<list.size();j++){
                if(((android.net.Uri)list.get(j)).getPath().contains(".mp4")){
                  hasV = true;
                }else{
                  hasI = true;
                }
              }
              intent3.setType(hasV ? (hasI ? "*/*" : "video/*") : "image/*");
              intent3.putExtra("android.intent.extra.SUBJECT",activity.getResources().getString(com.image.singleselector.R.string.image_share));
              // The whole list goes into the STREAM extra; it holds only Uri objects, which are
              // Parcelable.
              intent3.putParcelableArrayListExtra("android.intent.extra.STREAM", list);
              activity.startActivity(Intent.createChooser(intent3,activity.getResources().getString(com.image.singleselector.R.string.image_share)));
            }catch(java.lang.Exception e){
              // sharing failure is ignored
            }
          }
        }
        activity.lastShowTime = System.currentTimeMillis();
      }
    } catch (Exception e) {
      // any failure while collecting the files is ignored
    }
  }
}
