/*
 * Loads an image from a content or file uri and reads its type, name, size and rotation. It
 * re-encodes the image into an in-memory byte stream sized for upload and can also build a small
 * thumbnail. Static helpers turn a forum's allowed extensions into mime types and parse the
 * server's upload reply. compressForUpload or scaleToFit must run first, because they call
 * readMetadata and fill outputStream, which scaleDownIfLarge and createThumbnail then read. The
 * bitmap, outputStream and fileSize fields are shared and overwritten step by step, and release
 * frees the bitmap and stream at the end.
 */
package com.syledor.tools.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tapatalkpro.bean.ForumEntryBean;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.FileTypeUtil;
import com.syledor.tools.net.JsonConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageAttachment {
    private Uri uri;

    private Context context;

    private String mimeType;

    private String fileName;

    /**
     * Holds the source size after readMetadata, then the size of whatever stream
     * compressForUpload, scaleDownIfLarge, createThumbnail or readUriBytes produced last;
     * readMetadata takes the provider's size only while this is still 0.
     */
    private int fileSize;

    /**
     * Degrees passed to Matrix.postRotate before encoding; 0 means no turn, set from the
     * provider's orientation column or the file's EXIF tag.
     */
    private int rotation=0;

    private String url;

    /**
     * Last decoded bitmap; each method replaces it, compressForUpload recycles the previous one
     * first and release recycles the current one.
     */
    private Bitmap bitmap;

    /**
     * Encoded upload bytes; null until compressForUpload or scaleToFit runs, so scaleDownIfLarge
     * and createThumbnail fail before that.
     */
    private ByteArrayOutputStream outputStream;

    /**
     * Suffix without the dot, empty when the name has none; an empty value forces JPEG output even
     * for "image/png".
     */
    private String fileExtension = "";

    /**
     * Only stores the context and uri; nothing is read or decoded until compressForUpload or
     * scaleToFit.
     */
    public ImageAttachment(Context context,Uri uri){
        this.uri = null;
        this.context = context;
        this.uri = uri;
    }

    // Reads mime type, display name, size and rotation from the content provider or, for file uris, from the file and its EXIF data.
    private void readMetadata(Uri u) {
        // The cursor is read by position below, so index 0 to 3 must stay in this order.
        String columns[] = {
                "mime_type", "_display_name", "_size",
                "orientation"
        };
        ContentResolver resolver = context.getContentResolver();
        // ContentResolver.query can return null; then only the file branch below can fill the
        // fields.
        Cursor cursor = resolver.query(u, columns, null, null, null);
        if(cursor != null && cursor.moveToFirst())
        {
            mimeType = cursor.getString(0);
            fileName = cursor.getString(1);
            // An earlier value wins, so once an encode has set fileSize a later call keeps that
            // encoded size instead of the provider's.
            if(fileSize == 0)
                fileSize = cursor.getInt(2);

            // If reading the orientation column fails, rotation falls back to 0.
            try {
            	rotation = cursor.getInt(3);
            } catch (Exception e) {
            	e.printStackTrace();
            	rotation = 0;
            }

            if (!cursor.isClosed())
            	cursor.close();
        }
        // For file uris the file itself overrides the provider: its mime comes from the path, its
        // length replaces the size, and EXIF sets rotation.
        if(u.toString().startsWith("file://"))
        {
            File file = new File(u.getPath());
            if(file.exists())
            {
                mimeType = FileTypeUtil.getMimeType(u.getPath());
                try {
                	fileSize = (int) file.length();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            try {
                // crop strips the file scheme prefix so ExifInterface gets a plain path.
                ExifInterface ei = new ExifInterface(ImageDownloader.Scheme.FILE.crop(u.toString()));
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL); 
                switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                	rotation = 90;
                	break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                	rotation = 180;
                	break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                	rotation = 270;
                	break;
                // Normal and mirrored orientations leave rotation at whatever the cursor gave, or
                // 0.
                default:
                	break;
                }
            } catch (Exception e) {
            	// Any EXIF failure resets rotation to 0, discarding a value read from the cursor.
            	rotation = 0;
            }
        }
        // The name's suffix, from the provider or else the uri's path: a PNG is written as PNG.
        String name = fileName != null ? fileName : u.getLastPathSegment();
        fileExtension = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
	}

    public static boolean acceptsMimeType(String mime, String acceptedMimes[])
    {
        if(mime != null && mime.equals("*/*"))
            return true;
        if(acceptedMimes != null)
        {
            for(int i = 0; i < acceptedMimes.length; i++)
                if(acceptedMimes[i].equals(mime) || acceptedMimes[i].equals("*/*"))
                    return true;

        }
        return false;
    }

    public static String[] parseExtensionFilter(String imageTypes, String videoTypes) {
    	String[] exts = null;
    	ArrayList<String> typeList = new ArrayList<String>();
    	if (!"all extensions".equalsIgnoreCase(imageTypes) && !"*".equals(imageTypes)) {
    		if (!StringUtil.isEmpty(imageTypes)) {
    			// A value without a comma is added whole; only comma lists are split.
    			if (imageTypes.contains(",")) {
	                List<String> imageList  = StringUtil.splitToList(imageTypes);
	                typeList.addAll(imageList);
	            } else {
	                typeList.add(imageTypes);
	            }
    		}
    		if (!StringUtil.isEmpty(videoTypes)) {
    			if (videoTypes.contains(",")) {
	                List<String> videoList  = StringUtil.splitToList(videoTypes);
	                for (String videoType : videoList) {
	                    if (!typeList.contains(videoType)) {
	                    	typeList.add(videoType);
	                    }
	                }
	            } else {
	            	if (!typeList.contains(videoTypes))
	            		typeList.add(videoTypes);
	            }
    		}

            if (!StringUtil.isEmptyList(typeList)) {
                exts = new String[typeList.size()];
                ForumEntryBean forumEntry = new ForumEntryBean();
                for (int i = 0; i < typeList.size(); i ++)
                    exts[i] = forumEntry.getMimeType(typeList.get(i));
            }
        } else {
            exts = new String[]{"*/*"};
        }
        return exts;
    }

    /**
     * Handles two reply shapes: a wrapped success with a data object, or a flat JSON object
     * carrying result and result_text. If neither parses, the returned UploadResult keeps its
     * defaults.
     */
    public static UploadResult parseUploadResult(String response) {
    	UploadResult uploadResult = new UploadResult();

    	ApiResponse apiResponse = ApiResponse.parse(response);
        if (apiResponse != null && apiResponse.isSuccess() && apiResponse.getData() != null) {
            JsonConfig jsonConfig = new JsonConfig(apiResponse.getData());
            // Always 1 here, since this branch already requires success.
            uploadResult.setResult(apiResponse.isSuccess() ? 1 : 0);
            uploadResult.setResultText(apiResponse.getMessage());
            uploadResult.setId(jsonConfig.getString("id", ""));
            uploadResult.setUrl(jsonConfig.getString("url", ""));
            uploadResult.setDynamoImageId(jsonConfig.getString("dynamo_image_id", ""));
            uploadResult.setDynamoVideoId(jsonConfig.getString("dynamo_video_id", ""));
            uploadResult.setThumbnailUrl(jsonConfig.getString("thumbnail_url", ""));

			String url = jsonConfig.getString("thumb_url", "");
			// A thumb URL already ending in ?w=<digits>&h=<digits> is kept; otherwise size is
			// appended, e.g. "t.jpg" with thumb_width 120 and thumb_height 80 becomes
			// "t.jpg?w=120&h=80", and a missing thumb_url gives "?w=0&h=0".
			if (url.matches(".*\\?w=\\d+&h=\\d+")) {
				uploadResult.setThumbUrl(url);
			} else {
				String thumb_url = url + "?" + "w=" + jsonConfig.getInteger("thumb_width", 0).intValue() + "&h=" + jsonConfig.getInteger("thumb_height", 0).intValue();
				uploadResult.setThumbUrl(thumb_url);
			}
            // The null default keeps a missing score null rather than 0.
            uploadResult.setAdultScore(jsonConfig.getInteger("adult_score", null));
        } else {
	        try {
	            JSONObject json = new JSONObject(response);
	            JsonConfig jsonConfig = new JsonConfig(json);
	            uploadResult.setResult(jsonConfig.getInteger("result").intValue());
	            uploadResult.setResultText(jsonConfig.getString("result_text", ""));
	            uploadResult.setId(jsonConfig.getString("id", ""));
	            uploadResult.setUrl(jsonConfig.getString("url", ""));
	            uploadResult.setDynamoImageId(jsonConfig.getString("dynamo_image_id", ""));
	            uploadResult.setDynamoVideoId(jsonConfig.getString("dynamo_video_id", ""));
	            uploadResult.setThumbnailUrl(jsonConfig.getString("thumbnail_url", ""));

				String url = jsonConfig.getString("thumb_url", "");
				if (url.matches(".*\\?w=\\d+&h=\\d+")) {
					uploadResult.setThumbUrl(url);
				} else {
					String thumb_url = url + "?" + "w=" + jsonConfig.getInteger("thumb_width", 0).intValue() + "&h=" + jsonConfig.getInteger("thumb_height", 0).intValue();
					uploadResult.setThumbUrl(thumb_url);
				}
				uploadResult.setAdultScore(jsonConfig.getInteger("adult_score", null));
	        } catch (JSONException e) {
	        	e.printStackTrace();
	        }
        }
        return uploadResult;
    }

    /**
     * Streams under 300000 bytes are returned as they are. Larger ones are decoded with
     * inSampleSize = ceil(cbrt(size / 300000 + 1)) using integer division and re-encoded as JPEG
     * at 80. Example: 900000 bytes gives 3 + 1 = 4, cbrt about 1.59, so 2, halving width and
     * height; every size up to 2399999 gets 2.
     */
    public final ByteArrayOutputStream scaleDownIfLarge() {
        byte bytes[] = null;
        if (this.outputStream.size() < 300000) {
            fileSize = outputStream.size();
            return outputStream;
        } else {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            int inSampleSize = (int) Math.ceil(Math.cbrt(outputStream.size() / 300000 + 1));
            bitmapOptions.inSampleSize = inSampleSize;
            // Closing a ByteArrayOutputStream has no effect, so the fallback below can still
            // return it.
            bytes = outputStream.toByteArray();
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap = null;
            try {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bitmapOptions);
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When decoding fails or runs out of memory, the original bytes are returned
            // unchanged.
            if (bitmap == null) {
                fileSize = outputStream.size();
                return outputStream;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            fileSize = stream.size();
            return stream;
        }
    }

    /**
     * Decodes the upload bytes with inSampleSize = (int) sqrt(length / 70000) + 1. Example: 700000
     * bytes gives ratio 10, (int) 3.16 = 3, plus 1 is 4; anything under 70000 bytes decodes at
     * full size.
     */
    public final ByteArrayOutputStream createThumbnail(ForumStatus forumStatus) {
        byte bytes[] = outputStream.toByteArray();
        
		int ratio = bytes.length / 70000;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = (int)Math.sqrt(ratio)+1;
		bitmap = BitmapFactory.decodeByteArray( bytes, 0, bytes.length, options );
		Matrix matrix = new Matrix();
		// The long side becomes 256 or 90 pixels; e.g. 1024x768 at 90 gives scale 0.0879, about
		// 90x68.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// XenForo and IP.Board forums get larger thumbnails
        float scale = (forumStatus.isXF() || forumStatus.isIP()) ? (width > height ? (float)256/(float)width : (float)256/(float)height) : (width > height ? (float)90/(float)width : (float)90/(float)height);

		// The thumbnail is rotated by the stored rotation, the same direction as the upload
		// paths.
		if(rotation != 0)
			matrix.postRotate(rotation);
		matrix.postScale(scale, scale);
		// Rotation and scale are applied in one pass over the full decoded image; a 90 or 270 turn
		// swaps the output's width and height.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		// fileSize now describes the thumbnail; outputStream still holds the upload bytes.
		fileSize = stream.size();
		return stream;
    }

    /**
     * Builds outputStream from the uri along one of three paths chosen by source size and limit;
     * without a uri nothing happens.
     */
    public final void compressForUpload(int limit) {
        if(uri == null)
            return;
        readMetadata(uri);

        // Any exception is printed and swallowed, so outputStream may end up empty or partly
        // written and fileSize keeps its earlier value.
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if(bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
            outputStream = new ByteArrayOutputStream();

            // Small path: under 100 KB and under limit, the image is decoded whole, rotated and
            // re-encoded at quality 85.
            if(fileSize < 102400 && fileSize < limit) {
                bitmap = BitmapFactory.decodeStream(inputStream);
                // Multiples of 360 are skipped since they would not change the image.
                if(rotation != 0 && rotation % 360 != 0) {
                  Matrix matrix = new Matrix();
                  matrix.postRotate(rotation);
                  int imageWidth = bitmap.getWidth();
                  int imageHeight = bitmap.getHeight();
                  bitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, true);
                }

                // PNG only when mime is "image/png" and the name has an extension; everything else
                // becomes JPEG.
                if (!(StringUtil.isEmpty(fileExtension) || !"image/png".equals(mimeType))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 85, outputStream);
                } else {
                	bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                }
            } else {
	            BitmapFactory.Options options = new BitmapFactory.Options();
				// Example: fileSize 1000000 gives 1000000 / 71680 = 13, sqrt about 3.6, so 3 + 1 =
				// 4.
				options.inSampleSize = (int)Math.sqrt(fileSize/(70*1024)) + 1;
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				if(rotation != 0) {
					Matrix matrix = new Matrix();
					int imageWidth = bitmap.getWidth();
					int imageHeight = bitmap.getHeight();
                  	matrix.postRotate(rotation);
                  	bitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, true);
                  }
                if (inputStream != null)
                    inputStream.close();
                inputStream = context.getContentResolver().openInputStream(uri);
                // Tight limit: when the source exceeds limit and limit is between 2 and 307199
                // bytes, the image requested at 1024 by 1024 is rotated and encoded at quality 70
                // without the fitting step of the other branch.
                if(fileSize > limit && limit < 300 * 1024 && limit > 1) {
                    Bitmap compressTempbitMap2 = StringUtil.decodeSampledBitmap(context, uri, 1024, 1024);
                    if(outputStream != null)
                        outputStream.close();
                    outputStream = new ByteArrayOutputStream();

                    if(rotation != 0) {
                        Matrix matrix = new Matrix();
                        int imageWidth = compressTempbitMap2.getWidth();
                        int imageHeight = compressTempbitMap2.getHeight();
                        matrix.postRotate(rotation);
                        compressTempbitMap2 = Bitmap.createBitmap(compressTempbitMap2, 0, 0, imageWidth, imageHeight, matrix, true);
                    }
                    if (!(StringUtil.isEmpty(fileExtension) || !"image/png".equals(mimeType))) {
                    	compressTempbitMap2.compress(Bitmap.CompressFormat.PNG, 70, outputStream);
                    } else {
                    	compressTempbitMap2.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                    }
                    compressTempbitMap2.recycle();
                } else {
                	Bitmap compressTempbitMap2 = StringUtil.decodeSampledBitmap(context, uri, 1024, 1024);
                	if(rotation != 0) {
						Matrix matrix = new Matrix();
						int imageWidth = compressTempbitMap2.getWidth();
						int imageHeight = compressTempbitMap2.getHeight();
						matrix.postRotate(rotation);
						compressTempbitMap2 = Bitmap.createBitmap(compressTempbitMap2, 0, 0, imageWidth, imageHeight, matrix, true);
					}
                	// Fit the bitmap into 1024x1024, keeping the aspect ratio
                	Double scale = 1.0;
                	// Example: 2048x1536 gives 1024/1536 = 0.667 from the height, then the width's
                	// 0.5 is smaller and wins, giving 1024x768; an 800x600 image keeps 1.0 and is
                	// not resized.
                	if (compressTempbitMap2.getHeight() > 1024)
                		scale = 1024 / (double) compressTempbitMap2.getHeight();
                	if (compressTempbitMap2.getWidth() > 1024 && scale > 1024 / (double) compressTempbitMap2.getWidth())
                		scale = 1024 / (double) compressTempbitMap2.getWidth();
                	if (scale < 1)
                		compressTempbitMap2 = Bitmap.createScaledBitmap(compressTempbitMap2, (int) Math.round(compressTempbitMap2.getWidth() * scale),
                				(int) Math.round(compressTempbitMap2.getHeight() * scale), true);
                	if(outputStream != null)
                        outputStream.close();
                    outputStream = new ByteArrayOutputStream();
                    if (!(StringUtil.isEmpty(fileExtension) || !"image/png".equals(mimeType))) {
                    	compressTempbitMap2.compress(Bitmap.CompressFormat.PNG, 70, outputStream);
                    } else {
                    	compressTempbitMap2.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                    }
                    compressTempbitMap2.recycle();
                }
            }

            // getSize now reports the encoded upload size.
            fileSize = outputStream.size();
            inputStream.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Fits the image inside width by height without enlarging it, then lowers JPEG quality to
     * approach maxBytes. Example: a 800x600 box and a 1600x1600 source give 0.5 and 0.375; the
     * smaller one, 0.375, yields 600x600.
     */
    public final void scaleToFit(int width, int height, int maxBytes) {
        readMetadata(uri);

        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            is.close();

            int sourceWidth = opts.outWidth;
            int sourceHeight = opts.outHeight;

            // Sizes of 0 or less mean the bounds pass could not read the image, so
            // compressForUpload takes over with maxBytes as its limit.
            if(sourceWidth <= 0 || sourceHeight <= 0) {
                compressForUpload(maxBytes);
                return;
            } else {
                float scaleX = (float) width / sourceWidth;
                float scaleY = (float) height / sourceHeight;

                float scale = scaleX < scaleY ? scaleX : scaleY ;

                if(scale < 1.0) {
                	outputStream = new ByteArrayOutputStream();
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    // The scale comes from unrotated sizes, so after a 90 or 270 turn the result
                    // fits a height by width box.
                    if(rotation != 0)
                    	matrix.postRotate(rotation);
                    opts.inJustDecodeBounds = false;
                    // The whole source is decoded at full resolution before scaling, so memory
                    // grows with the source's pixel count.
                    opts.inSampleSize = 1;
                    InputStream bitmapIS = context.getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(bitmapIS, null, opts);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight, matrix, true);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                    // Lower the JPEG quality in steps of 10 (down to 40) until the output fits into maxBytes
                    int quality = 100;
                    do {
                    	// If even quality 40 is too large, that last stream is kept.
                    	if (outputStream.toByteArray().length <= maxBytes) {
                            break;
                        } else {
                            outputStream.reset();
                            quality -= 10;
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                        }
                    } while (quality >= 50);
                } else {
                    // A scale of 1.0 or more means the image already fits, so the size-based path
                    // is used.
                    compressForUpload(maxBytes);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }

    }

    /**
     * After this the bitmap can no longer be drawn or compressed; the fields are not cleared.
     */
    public final void release() {
        if(bitmap != null)
            bitmap.recycle();
        if(outputStream != null)
            try {
                outputStream.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
    }
    

	public final Uri getUri() {
        return uri;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns whichever size was written last, source or encoded.
     */
    public final int getSize() {
        return fileSize;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String filename) {
        fileName = filename;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final void setMimeType(String mimetype) {
        mimeType = mimetype;
    }

	/**
	 * Null until compressForUpload or scaleToFit has run.
	 */
	public final ByteArrayOutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Leaves the bitmap alone; a ByteArrayOutputStream stays readable after close.
     */
    public final void closeOutput() {
        if(outputStream != null)
            try {
                outputStream.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
    }

    /**
     * Returns a fresh stream the caller must close, or null when the provider cannot open the uri.
     */
    public final InputStream openInputStream2() {
        InputStream inputStream = null;
        try {
			inputStream = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        return inputStream;
    }

    /**
     * Copies the raw bytes in 1024-byte chunks without decoding or rotating. The result is not
     * stored in outputStream. On failure, the bytes read so far, possibly none, are returned and
     * fileSize matches them.
     */
    public final ByteArrayOutputStream readUriBytes() {
        byte buf[] = new byte[1024];
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
        	InputStream inputstream = context.getContentResolver().openInputStream(uri);
        	int read;
            while (( read = inputstream.read(buf, 0, buf.length)) != -1) {
                stream.write(buf, 0, read);
            }
            stream.flush();
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        fileSize = stream.size();
        return stream;
    }

}
