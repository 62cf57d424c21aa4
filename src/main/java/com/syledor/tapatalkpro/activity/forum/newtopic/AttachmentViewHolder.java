/*
 * Shows one attachment tile with a type icon, file name and size, under a translucent cover that
 * reports upload state. The constructor themes the background, finds the views and wires two taps
 * to the CardActionListener: the tile as SimpleModeEdit_FileClick and the cancel icon as
 * SimpleModeEdit_UploadCancelClick, each with the adapter position read at tap time.
 * bindAttachment then reads an AttachmentItem's status and progress to set the cover text and
 * visibility, and fills the file details from its MyAttachmentBean.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.syledor.tapatalkpro.directory.feed.CardActionListener;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.tk.AttachmentIconHelper;
import com.vbulletin.build_890.R;

final class AttachmentViewHolder extends RecyclerView.ViewHolder
{
	private Context context;
	private TextView filename;
	private TextView filesize;
	private ImageView icon;
	private RelativeLayout coverLayout;
	private TextView uploadStatus;
	private TextView uploadPercent;
	private ImageView cancelIcon;

	AttachmentViewHolder(View v, final CardActionListener cardActionListener)
	{
		super(v);
		context = v.getContext();

		if (!ThemeSettings.isLightTheme(context))
		{
			v.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_494a4c));
		}
		else
		{
			v.setBackgroundColor(ContextCompat.getColor(context, R.color.background_gray_l));
		}

		icon = (ImageView) v.findViewById(R.id.attach_type_icon);
		filename = (TextView) v.findViewById(R.id.attach_filename);
		filesize = (TextView) v.findViewById(R.id.attach_filesize);

		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cardActionListener.onCardAction(CardActionName.SimpleModeEdit_FileClick, getAdapterPosition());
			}
		});

		uploadStatus = (TextView) v.findViewById(R.id.upload_status);
		// Default label until the first bind; bindAttachment overwrites it for Processing, Failed
		// and Uploading.
		uploadStatus.setText(context.getString(R.string.uploading).toUpperCase());
		uploadPercent = (TextView) v.findViewById(R.id.upload_percent);
		cancelIcon = (ImageView) v.findViewById(R.id.upload_cancel);
		coverLayout = (RelativeLayout) v.findViewById(R.id.upload_cover);
		// The cover's translucent black is set in code here, once for each holder.
		coverLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.black_80trans));
		cancelIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cardActionListener.onCardAction(CardActionName.SimpleModeEdit_UploadCancelClick, getAdapterPosition());
			}
		});
	}

	/**
	 * Status drives the cover. Processing and Uploading show the percent, Failed hides it, and
	 * Done hides the whole cover. The cover is made visible first, so a reused holder shows it
	 * again.
	 */
	public void bindAttachment(AttachmentItem item)
	{
		int progress = item.getProgress();
		SimpleModeAttachAdapter.Status status = item.getStatus();
		// The percent text is set for every status, even Failed and Done where it is then hidden;
		// for example, progress 42 gives "42%".
		uploadPercent.setText(progress + "%");
		coverLayout.setVisibility(View.VISIBLE);

		if (status == SimpleModeAttachAdapter.Status.Processing)
		{
			uploadStatus.setText(context.getString(R.string.processing).toUpperCase());
			uploadPercent.setVisibility(View.VISIBLE);
		}
		else if (status == SimpleModeAttachAdapter.Status.Failed)
		{
			uploadStatus.setText(context.getString(R.string.NewPostAdapter_upload_fail).toUpperCase());
			uploadPercent.setVisibility(View.INVISIBLE);
		}
		else if (status == SimpleModeAttachAdapter.Status.Uploading)
		{
			uploadStatus.setText(context.getString(R.string.uploading).toUpperCase());
			uploadPercent.setVisibility(View.VISIBLE);
		}
		else if (status == SimpleModeAttachAdapter.Status.Done)
		{
			coverLayout.setVisibility(View.GONE);
		}

		MyAttachmentBean bean = item.getAttachment();

		// With no bean, the icon, name and size keep whatever an earlier bind of this recycled
		// holder left.
		if (bean != null)
		{
			bean.getUrl();
			// The original name feeds both the type icon and the shown file name; the size goes
			// through StringUtil.formatFileSize for display.
			AttachmentIconHelper.setAttachmentIcon(icon, bean.getOriginalName());
			filename.setText(bean.getOriginalName());
			filesize.setText(StringUtil.formatFileSize(bean.getFileSize()));
		}
	}
}
