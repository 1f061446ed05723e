/*
 * Queries external MediaStore images grouped by album bucket and returns one String[3] per album:
 * an image path, a thumbnail path and the image count. Groups are ordered by DATE_TAKEN
 * descending, and the album whose folder equals AppConstant.FILE_PATH_PHONE_DICM is moved to the
 * front of the list.
 */
package com.renvetix.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renvetix.AppConstant;

import java.util.ArrayList;

public class MediaStoreUtils {

	public ArrayList<String[]> getSystemAlbum(Context context) {
		ArrayList<String[]> listSystemAlbums = new ArrayList<String[]>();

		// The projection is a single string of raw SQL: column 0 is the image path, column 1 a
		// subquery for that image's thumbnail path, and column 2 count(*) for the bucket.
		String[] projection = new String[] { MediaStore.Images.Media.DATA + ", " + "(SELECT " + MediaStore.Images.Thumbnails.DATA + " FROM thumbnails WHERE "+ MediaStore.Images.Thumbnails.IMAGE_ID + " = images." + MediaStore.Images.ImageColumns._ID + ")" + " as thumbnailfile, count(*), max(" + MediaStore.Images.Media.DATE_TAKEN + "), " + MediaStore.Images.ImageColumns.BUCKET_ID };
	    // 借助where子句中的右括号和结尾的注释符，实现按相册分组查询
	    String whereClause = " 1 = 1 and " + MediaStore.Images.Media.SIZE + " > 0" +
	        ") group by " + MediaStore.Images.ImageColumns.BUCKET_ID + " order by " + MediaStore.Images.Media.DATE_TAKEN + " DESC" + 
	        " --";
	    Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, null, null);

	    if(cur != null && cur.moveToFirst()) {
	      // 按相册分组查询，每个相册的信息都在一个String[3]中，形成一个循环。
	      do {	    	 
	       String[] images=new String[3];
	       images[0]=cur.getString(0).toString();
	       if(cur.getString(1) != null){
	    	   images[1]=cur.getString(1).toString();
	       }else{
	    	   // An image with no thumbnail row uses its own path as the thumbnail.
	    	   images[1]=images[0];
	       }
	       
	       images[2]=cur.getString(2).toString();
	       
	       if(images[0] != null && !images[0].equals("")){
	    	   // The folder is the path up to the last slash; the slash is added back before
	    	   // comparing, so the constant must end with '/' to match.
	    	   String sTemp = images[0].substring(0, images[0].lastIndexOf("/"));
	    	   if(AppConstant.FILE_PATH_PHONE_DICM.equals(sTemp+"/")){
	    		   // Inserting at index 0 puts this album ahead of all others gathered so far.
	    		   listSystemAlbums.add(0, images);
	    	   }else{
	    		   listSystemAlbums.add(images);
	    	   }
	       }
	      } while(cur.moveToNext());
	    }
	    if(cur != null){
	    	cur.close();
	    }
	    
		return listSystemAlbums;
	}

}
