package com.drarazo.bemaxmyogen.model;

/**
 * One entry of the video list: its title, the YouTube video id and a bundled thumbnail drawable.
 * It is not stored in the database.
 */
public class YoutubeVideos {

    private String title;
    private String id;
    private int image;

    public YoutubeVideos(String title, String id, int image){
        this.title = title;
        this.id = id;
        this.image = image;
    }

    public String getTitle(){
        return title;
    }

    /**
     * The YouTube video id, appended to the watch URL.
     */
    public String getId(){
        return id;
    }

    public int getImage(){
        return image;
    }

}
