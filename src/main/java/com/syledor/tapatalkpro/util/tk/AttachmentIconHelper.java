/*
 * Chooses an icon drawable for an attachment and sets it on an ImageView. The choice uses the type
 * string that MyAttachmentBean.getAttachType derives from objectType: each type with a case gets
 * its own icon, and any other type gets the unknown icon.
 */
package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.vbulletin.build_890.R;

public final class AttachmentIconHelper
{
    public static void setAttachmentIcon(ImageView imageView, String objectType) {
        // A switch on a String throws NullPointerException when getAttachType returns null. Case
        // labels must match its results exactly, letter case included.
        switch (MyAttachmentBean.getAttachType(objectType)) {
            case "doc": {
                imageView.setImageResource(R.drawable.icon_doc);
                break;
            }
            case "txt": {
                imageView.setImageResource(R.drawable.icon_txt);
                break;
            }
            case "dropbox": {
                imageView.setImageResource(R.drawable.icon_dropbox);
                break;
            }
            case "image": {
                imageView.setImageResource(R.drawable.icon_image);
                break;
            }
            case "pdf": {
                imageView.setImageResource(R.drawable.icon_pdf);
                break;
            }
            case "xml": {
                imageView.setImageResource(R.drawable.icon_xml);
                break;
            }
            case "zip": {
                imageView.setImageResource(R.drawable.icon_zip);
                break;
            }
            case "nuknow": {
                imageView.setImageResource(R.drawable.icon_unknown);
                break;
            }
            // Any type without its own case shows the generic unknown icon.
            default: {
                imageView.setImageResource(R.drawable.icon_unknown);
                break;
            }
        }
    }
}
