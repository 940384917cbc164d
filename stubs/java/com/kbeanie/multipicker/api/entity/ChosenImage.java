// Stand-in for kbeanie multipicker's ChosenImage: an image the user picked, by its file path
// (set by the app's PickImageActivity).
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {
    private String originalPath;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
}
