/*
 * Holds a named group of image items along with a separate count field.
 */
package com.selretra.dangqi.model;

import java.util.List;

public class ImageBucket
{ 
    public int count = 0; 
    public String bucketName = null; 
    public List<ImageItem> imageList; 
}
