/*
 * Serializable holder for a single int image id, set and read through its getter and setter.
 */
package com.branoro.annto.model;

import java.io.Serializable;

public class ADInfo implements Serializable
{

    private static final long serialVersionUID = 1L;
    
    private int mImageId;


    public int getImageId()
    {
        return mImageId;
    }

    public void setImageId(int imageId)
    {
        this.mImageId = imageId;
    }

}
