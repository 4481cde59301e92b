/*
 * Holds shared base addresses for the backend API and the photo upload service, built by string
 * concatenation.
 */
package com.selvazo.arc.service;

public class Url {

    public static final String IMAGE_DIRECTORY_NAME = "photoupload";
    public static final String FILE_UPLOAD_URL = "https://api.photo-service.example/"+ IMAGE_DIRECTORY_NAME +"/";

    public static String link = "https://app-backend.example/apps/"
            + "public/apis/";
}
