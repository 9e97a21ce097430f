package ru.mibetec.ui.camera;

import java.io.File;

import navigation.RouterCommand;

/**
 * createPhotoFromFile is the only method that takes a File instead of a process identifier.
 */
public interface CameraScreenFactory {
  RouterCommand createPhoto(String PROCESS_ID);

  RouterCommand createPhotoOfType(String PROCESS_ID, PhotoTypeContract type);

  RouterCommand createPhotoFromFile(File photo, PhotoTypeContract type);
}
