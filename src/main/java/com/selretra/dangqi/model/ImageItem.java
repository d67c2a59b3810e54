/*
 * Serializable record for one image: an id, thumbnail and full paths, and a selection flag that
 * starts false.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;

/** 
 *  图片对象
 */ 
public class ImageItem implements Serializable
{ 
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false; 
}
