package com.drarador.delivery.utils.imageSelection;

/**
 * Receives the local file path of the chosen image, and whether it was taken with the camera.
 */
public interface ImageSelectListener {
    void onImageSelected(String imagePath, boolean fromCamera);
}
