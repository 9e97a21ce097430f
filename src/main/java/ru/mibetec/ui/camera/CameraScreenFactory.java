/*
 * Builds a Screen from a PROCESS_ID, optionally with a PhotoTypeContract, or from a File.
 */
package ru.mibetec.ui.camera;

import java.io.File;

import com.github.terrakok.cicerone.Screen;
public interface CameraScreenFactory {
  Screen createPhoto(String PROCESS_ID);

  Screen createPhotoOfType(String PROCESS_ID, PhotoTypeContract type);

  Screen createPhotoFromFile(File photo, PhotoTypeContract type);
}
