/*
 * Lets the courier enter or edit a vehicle's registration plate, region, color, name and photo,
 * then saves through VehicleProvider and refreshes the courier. Initial vehicle details come from
 * the fragment arguments, or from the hosting SelectVehicleActivity when the arguments have none.
 * That activity's vehicle also decides whether the screen edits (prefilled fields, delete button,
 * loaded certificate photo) or adds a new vehicle. A TextWatcher checks the plate on each change
 * against country-specific layouts, using the digits and letters set in onCreate.
 * AppConfigProvider flags decide which fields are shown and which are required on save, and camera
 * or gallery results return through onActivityResult by request code and end in setPhoto.
 */
package com.zenberel.delivery.ui.profile.vehicle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenberel.delivery.ui.camera.SelectImageUtils;
import com.zenberel.utils.BitmapDecoder;

import com.zenberel.delivery.databinding.FragmentSelectVehicleNumberBinding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Completable;

import kotlin.Unit;

import errors.ApiError;

import com.zenberel.delivery.R;
import ru.mibetec.base.logging.Log;
import ru.mibetec.base.model.country.Country;
import ru.mibetec.base.model.network.error.ApiErrorCode;
import ru.mibetec.base.model.network.error.ApiException;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.base.ui.alerts.AlertButton;
import ru.mibetec.base.ui.alerts.AlertConfig;
import ru.mibetec.base.ui.alerts.AlertDialogUtilsKt;
import ru.mibetec.base.ui.alerts.AlertMessage;
import ru.mibetec.base.ui.alerts.AlertMessageBuilder;
import ru.mibetec.base.ui.alerts.AlertStyle;
import ru.mibetec.base.ui.alerts.DAlertDialog;
import ru.mibetec.base.ui.alerts.PhotoSource;
import ru.mibetec.base.ui.base.BaseFragment;
import ru.mibetec.base.ui.snackbar.SnackbarHelper;
import ru.mibetec.base.ui.snackbar.SnackbarPlus;
import ru.mibetec.base.ui.views.PlainTextInputLayout;
import ru.mibetec.base.utils.ViewExtensionsKt;
import ru.mibetec.model.analytics.screens.Screen;
import ru.mibetec.model.analytics.screens.Screens;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.courier.local.models.Vehicle;
import ru.mibetec.model.vehicle.VehicleProvider;
import ru.mibetec.model.vehicle.local.VehicleDetails;
import ru.mibetec.model.vehicle.local.VehicleModel;
import ru.mibetec.ui.camera.CameraActivity;
import ru.mibetec.ui.camera.PhotoType;

import schedulers.RxSchedulers;
/**
 * Экран ввода номера транспортного средства
 */

public class SelectVehicleNumberFragment extends BaseFragment {

  CourierProvider courierProvider;
  VehicleProvider vehicleProvider;
  /**
   * getConfig is called at each check rather than cached, so field visibility and the
   * required-field rules follow whatever config it returns at that moment.
   */
  AppConfigProvider appConfig;
  /**
   * Страна, по правилам которой проверяется формат номера
   */
  Country country;

  /**
   * Номер ТС
   */
  private PlainTextInputLayout registrationPlateLayout;

  /**
   * Регион ТС.
   */
  private PlainTextInputLayout regionLayout;

  /**
   * Цвет ТС.
   */
  private PlainTextInputLayout colorLayout;

  /**
   * Нажатие на сфотографировать.
   */
  private TextView photoButton;

  /**
   * Vehicle name input; it is shown, and required on save, only when isVehicleNameEnabled is on.
   */
  private PlainTextInputLayout nameLayout;

  /**
   * Контейнер для полоски загрузки
   */
  private FrameLayout progressContainer;

  /**
   * Set in onCreate: digits to the ten ASCII digits and letters to the config's allowed plate
   * letters. isValidPlate tests each character with contains against these strings.
   */
  private String digits;
  private String letters;

  /**
   * Модель транспортного средства
   */
  private VehicleDetails vehicle;
  /**
   * Stays null until a certificate loads or a picture is taken or picked. It is passed to
   * saveVehicle as it stands, and a null value fails the save when a photo is required.
   */
  private Bitmap photo = null;

  /**
   * Editing the Editable inside afterTextChanged triggers afterTextChanged again. An invalid tail
   * is therefore cut one character at a time until the text passes or becomes empty, and empty
   * text always passes.
   */
  private final TextWatcher plateWatcher = new TextWatcher() {
    public void afterTextChanged(Editable editable) {
      boolean alright = isValidPlate(editable.toString());
      if (!alright) {
        // Removes only the last character. For example, a fifth digit typed into a Country.ID
        // plate is dropped and the earlier text stays.
        editable.replace(editable.length() - 1, editable.length(), "");
      }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
  };
  StringResources strings;

  /**
   * Отображает ошибку при удалении транспорта
   */
  private void showDeleteError(Vehicle vehicle, Throwable e) {
    // Retry calls deleteVehicle again with the same vehicle, which shows the progress again; the
    // cancel button has no handler.
    AlertMessage alertMessage =
        new AlertMessageBuilder()
            .setTitle(R.string.general_error_title)
            .setMessage(R.string.general_error_message_text)
            .setPositiveButton(R.string.general_retry,
                (dialog, which) -> retryDelete(vehicle, dialog, which))
            .setNegativeButton(R.string.general_cancel, null).build();

    DAlertDialog dialog = new DAlertDialog(requireContext(), alertMessage);
    dialog.show();
  }

  private void hideDeleteProgress() {
    progressContainer.setVisibility(View.GONE);
  }

  /**
   * Закрывает экран после удаления.
   */
  private void closeAfterDelete() {
    courierProvider.refreshCourier();
    requireActivity().finish();
  }


  private Vehicle getVehicle() {
    // Casts the host activity, so this fragment must run inside SelectVehicleActivity. A null
    // result means there is no saved vehicle: no prefill, no delete button and no vehicleId on
    // save.
    return ((SelectVehicleActivity) requireActivity()).getVehicle();
  }

  public Screen getScreen() {
    return Screens.SELECT_VEHICLE_NUMBER;
  }

  public static SelectVehicleNumberFragment newInstance(VehicleDetails vehicleDetails) {
    SelectVehicleNumberFragment f = new SelectVehicleNumberFragment();
    Bundle args = new Bundle();
    // Stored under the same key that onCreateView reads, and the cast requires the details object
    // to be Parcelable.
    args.putParcelable("ARGS_VEHICLE_MODEL", (Parcelable) vehicleDetails);
    f.setArguments(args);
    return f;
  }

  private void onBackClick(View view) {
    requireActivity().onBackPressed();
  }

  private void onSaveClick(View view) {
    // readText turns an empty input into null, so an empty field counts as missing in the checks
    // below.
    String plate = readText(registrationPlateLayout);
    String region = readText(regionLayout);
    String color = readText(colorLayout);
    String name = readText(nameLayout);

    // The checks run in a fixed order and stop at the first failure, so only one error shows. For
    // example, an empty plate with no required photo reports only the plate.
    if (plate == null) {
      showError(R.string.general_vehicle_plate_is_empty_text);
      return;
    } else if (appConfig.getConfig().isVehicleRegionEnabled() && region == null) {
      showError(R.string.general_vehicle_plate_region_invalid_text);
      return;
    } else if (appConfig.getConfig().isVehicleColorEnabled() && color == null) {
      showError(R.string.general_vehicle_color_invalid_text);
      return;
    } else if (appConfig.getConfig().isVehicleNameEnabled() && name == null) {
      showError(R.string.general_vehicle_name_invalid_text);
      return;
    } else if (appConfig.getConfig().isVehiclePhotoRequired() && photo == null) {
      showError(R.string.general_vehicle_photo_required_text);
      return;
    }

    Vehicle vehicle = getVehicle();

    // An empty or hidden name falls back to the name from the vehicle details.
    if (name == null) {
      name = this.vehicle.getName();
    }
    String volume = this.vehicle.volume();
    // Tonnage is sent as text, so 1500 becomes "1500"; a null tonnage stays null.
    String tonnage =
        this.vehicle.tonnage() != null ? this.vehicle.tonnage().toString() : null;
    String typeId;
    // A VehicleModel carries its own numeric type id. Otherwise the type comes from the activity's
    // saved vehicle, or is null when there is none.
    if (this.vehicle instanceof VehicleModel) {
      typeId = Integer.toString(((VehicleModel) this.vehicle).typeId());
    } else {
      typeId = vehicle != null ? vehicle.getTypeId() : null;
    }
    String vehicleId = vehicle != null ? vehicle.getId() : null;

    progressContainer.setVisibility(View.VISIBLE);
    // Completable.defer builds the courier refresh only after the save completes, so a failed save
    // skips the refresh and goes straight to showSaveError. doFinally hides the progress on either
    // outcome.
    addDisposable(vehicleProvider.saveVehicle(vehicleId, name, volume, tonnage, plate, region, color, typeId, photo)
        .andThen(Completable.defer(courierProvider::refreshCourier))
        .observeOn(RxSchedulers.mainThread())
        .doFinally(
            this::hideProgress)
        .subscribe(
            this::showSaveSuccess,
            this::showSaveError));
  }

  /**
   * Returns Unit because the dialog button takes a Kotlin function; finishing the activity closes
   * this screen.
   */
  private Unit closeScreen() {
    requireActivity().finish();
    return Unit.INSTANCE;
  }

  private static Unit unitIgnoreResult() {
    return Unit.INSTANCE;
  }

  private void showSaveSuccess() {
    // The OK button finishes the activity, and the remaining callbacks do nothing.
    AlertDialogUtilsKt.showAlertDialog(this, AlertStyle.POPUP_DIALOG, AlertConfig.Success.INSTANCE, null, strings.getString(R.string.edit_vehicle_success_message),
        new AlertButton(getString(R.string.ok), AlertButton.ButtonStyles.PrimaryButtonStyle.INSTANCE, this::closeScreen), null, false, SelectVehicleNumberFragment::unitIgnoreResult, SelectVehicleNumberFragment::unitIgnoreCancel);

  }

  private static Unit unitIgnoreDialog(DialogInterface dialog) {
    return Unit.INSTANCE;
  }

  private static Unit unitIgnoreCancel() {
    return Unit.INSTANCE;
  }

  /**
   * NETWORK_ERROR is checked before INVALID_PARAMETERS. Among parameter errors, the first key
   * found in the order region, registration_plate, tonnage_kg, volume_m3 picks the text, so errors
   * on both region and volume_m3 show the region message. Any other failure, including a non-API
   * exception, shows the general error.
   */
  private void showSaveError(Throwable throwable) {
    int message = R.string.general_error_message_text;
    if (throwable instanceof ApiException) {
      ApiError error = ((ApiException) throwable).getError();
      if (error.getCodes().contains(ApiErrorCode.NETWORK_ERROR)) {
        message = R.string.vehicles_error_general_text;
      } else if (error.getCodes().contains(ApiErrorCode.INVALID_PARAMETERS)) {
        Map<String, ?> validationErrors = error.getParameterErrors();
        if (validationErrors.containsKey("region")) {
          message = R.string.general_vehicle_plate_region_invalid_text;
        } else if (validationErrors.containsKey("registration_plate")) {
          message = R.string.general_vehicle_plate_invalid_text;
        } else if (validationErrors.containsKey("tonnage_kg")) {
          message = R.string.general_vehicle_tonnage_invalid_text;
        } else if (validationErrors.containsKey("volume_m3")) {
          message = R.string.general_vehicle_volume_invalid_text;
        }
      }
    }
    showError(message);
  }

  private Unit deleteVehicleOnConfirm(Vehicle vehicle) {
    deleteVehicle(vehicle);
    return Unit.INSTANCE;
  }

  private static Unit unitIgnoreFirst() {
    return Unit.INSTANCE;
  }

  private static Unit unitIgnoreSecond() {
    return Unit.INSTANCE;
  }

  private static Unit unitIgnoreThird() {
    return Unit.INSTANCE;
  }

  private void onDeleteClick(Vehicle vehicle, View view) {
    // Shows a warning titled with the plate. Only the destructive button leads to deleteVehicle,
    // through deleteVehicleOnConfirm.
    AlertDialogUtilsKt.showAlertDialog(this, AlertStyle.POPUP_DIALOG, AlertConfig.Warning.INSTANCE, vehicle.getRegistrationPlate(), strings.getString(R.string.edit_vehicle_title), new AlertButton(strings.getString(R.string.edit_vehicle_delete), AlertButton.ButtonStyles.DestructiveButtonStyle.INSTANCE, () -> deleteVehicleOnConfirm(vehicle)), new AlertButton(strings.getString(R.string.edit_vehicle_cancel), AlertButton.ButtonStyles.SecondaryButtonStyle.INSTANCE, SelectVehicleNumberFragment::unitIgnoreFirst), false, SelectVehicleNumberFragment::unitIgnoreSecond, SelectVehicleNumberFragment::unitIgnoreThird);
  }

  private Unit onPhotoSourceSelected(PhotoSource source) {
    // Request codes 1023 and 1024 are matched again in onActivityResult to tell camera results
    // from gallery results.
    switch (source) {
      case CAMERA:
        CameraActivity.Companion.startForResult(this, 1023, null,
            PhotoType.OTHER, null);
        break;

      case GALLERY:
        BitmapDecoder.openGallery(this, 1024);
        break;
    }
    return Unit.INSTANCE;
  }

  private void onPhotoClick(View view) {
    showPhotoSourceDialog();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FragmentSelectVehicleNumberBinding binding = FragmentSelectVehicleNumberBinding.inflate(inflater, container, false);
    
    binding.headerTextView.setText(strings.getString(R.string.edit_vehicle_header));
    binding.titleTextView.setText(strings.getString(R.string.edit_vehicle_title_register));
    binding.registrationPlateInput.setHint(strings.getString(R.string.edit_vehicle_number_hint));
    binding.regionInput.setHint(strings.getString(R.string.edit_vehicle_region_hint));
    binding.nameInput.setHint(strings.getString(R.string.edit_vehicle_name_hint));
    binding.colorInput.setHint(strings.getString(R.string.edit_vehicle_color_hint));
    binding.photoButton.setText(strings.getString(R.string.edit_vehicle_photo));

    //noinspection ConstantConditions
    vehicle = (VehicleDetails) requireArguments().getParcelable("ARGS_VEHICLE_MODEL");
    if (vehicle == null) {
      Vehicle fallbackVehicle = getVehicle();
      if (fallbackVehicle == null) {
        throw new RuntimeException(
            "Fragment must have args \"ARGS_TRANSPORT_TYPE\"");
      } else {
        vehicle = new VehicleDetails() {
          @Override
          public Integer tonnage() {
            // Parsed on each call, so getTonnage must hold a decimal integer. Otherwise parseInt
            // throws NumberFormatException when tonnage is read during save.
            return Integer.parseInt(fallbackVehicle.getTonnage());
          }

          @Override
          public String volume() {
            return fallbackVehicle.getVolume();
          }

          @Override
          public String getName() {
            return fallbackVehicle.getName();
          }
        };
      }
    }

    registrationPlateLayout = binding.registrationPlateInput;
    regionLayout = binding.regionInput;
    colorLayout = binding.colorInput;
    nameLayout = binding.nameInput;

    photoButton = binding.photoButton;
    photoButton.setOnClickListener(this::onPhotoClick);

    progressContainer = binding.progressContainer;

    // Name and color visibility follow the config here; photo and region visibility are set in
    // updateFieldVisibility.
    ViewExtensionsKt.setVisible(nameLayout, appConfig.getConfig().isVehicleNameEnabled());
    ViewExtensionsKt.setVisible(colorLayout, appConfig.getConfig().isVehicleColorEnabled());

    // AllCaps upper-cases typed letters before the watcher runs, so the plate checks see the
    // upper-cased text.
    registrationPlateLayout.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    registrationPlateLayout.addTextChangedListener(plateWatcher);
    binding.backButton.setOnClickListener(this::onBackClick);

    Vehicle savedVehicle = getVehicle();
    // The delete listener captures this vehicle even when it is null, but in that case the button
    // is gone and cannot be tapped.
    binding.deleteButton.setVisibility(savedVehicle != null ? View.VISIBLE : View.GONE);
    binding.deleteButton.setOnClickListener(v -> onDeleteClick(savedVehicle, v));

    binding.saveButton.setOnClickListener(this::onSaveClick);

    Vehicle editedVehicle = getVehicle();
    if (editedVehicle != null) {
      registrationPlateLayout.setText(editedVehicle.getRegistrationPlate());
      regionLayout.setText(editedVehicle.getRegion() == null ? "" : editedVehicle.getRegion());
      colorLayout
          .setText(editedVehicle.getColor() != null ? editedVehicle.getColor() : "");
      nameLayout.setText(editedVehicle.getName());

      // Loads the stored certificate so an existing vehicle already has a photo and passes the
      // photo-required check. A load failure is only logged and leaves photo null.
      addDisposable(
          vehicleProvider.loadCertificate(editedVehicle.getId())
              .observeOn(RxSchedulers.mainThread())
              .subscribe(this::setPhoto,
                  SelectVehicleNumberFragment::logCertificateError));
    }

    updateFieldVisibility();

    return binding.getRoot();
  }

  private static void logCertificateError(Throwable throwable) {
    Log.error("SelectVehicleNumberFragment", "failed to load certificate",
        throwable);
  }

  private void setPhoto(Bitmap bitmap) {
    photo = bitmap;

    // Adds a check icon at the end of the button to show that a photo is attached.
    photoButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
  }

  private void showPhotoSourceDialog() {
    // The picker returns an untyped value, hence the cast to PhotoSource.
    AlertDialogUtilsKt.showPhotoSourcePicker(this, p -> onPhotoSourceSelected((PhotoSource) p));
  }

  private void updateFieldVisibility() {
    boolean showPhotoButton = appConfig.getConfig().isVehiclePhotoEnabled();
    photoButton.setVisibility(showPhotoButton ? View.VISIBLE : View.GONE);

    // Region is hidden under the same flag that makes it required in onSaveClick, so a hidden
    // region is never demanded.
    boolean showRegion = appConfig.getConfig().isVehicleRegionEnabled();
    regionLayout.setVisibility(showRegion ? View.VISIBLE : View.GONE);
  }

  private void retryDelete(Vehicle vehicle, DialogInterface dialog, int which) {
    deleteVehicle(vehicle);
  }

  private void deleteVehicle(Vehicle vehicle) {
    progressContainer.setVisibility(View.VISIBLE);
    // Shows progress until the delete settles. On success the courier is refreshed and the
    // activity finishes; on failure a retry dialog appears.
    addDisposable(vehicleProvider.deleteVehicle(vehicle.getId())
        .observeOn(RxSchedulers.mainThread())
        .doFinally(this::hideDeleteProgress)
        .subscribe(this::closeAfterDelete, error -> showDeleteError(vehicle, error)));
  }

  private void showError(int text) {
    SnackbarHelper.show(this, strings.getString(text), SnackbarPlus.Style.ERROR);
  }

  private boolean isValidPlate(String plate) {
    // Empty text is valid, which also ends the watcher's trimming.
    if (plate.length() == 0) {
      return true;
    }
    String last = plate.substring(plate.length() - 1);

    // Check Indonesia separately
    if (country == Country.ID) {
      // Country.ID layout: up to 2 letters, then up to 4 digits, then up to 3 letters. With
      // allowed letters, B1234XYZ passes, while a leading digit or a fifth digit fails. A digit
      // typed after the final letters still counts toward the middle group.
      List<String> start = new ArrayList<>();
      List<String> mid = new ArrayList<>();
      List<String> end = new ArrayList<>();

      for (int i = 0; i < plate.length(); i++) {
        String ch = plate.substring(i, i + 1);
        boolean isDigit = digits.contains(ch);
        boolean isLetter = letters.contains(ch);

        if (isDigit) {
          if (start.isEmpty()) {
            // The first character must be a letter
            return false;
          } else if (mid.size() == 4) {
            // Too many digits in the middle
            return false;
          } else {
            mid.add(ch);
          }
        } else if (isLetter) {
          if (mid.isEmpty()) {
            if (start.size() == 2) {
              // Too many letters in the beginning
              return false;
            }
            start.add(ch);
          } else {
            if (end.size() == 3) {
              // Too many letters at end
              return false;
            }
            end.add(ch);
          }
        } else {
          return false;
        }
      }

      return true;
    } else if (country == Country.TR) {
      // Country.TR layout: 1 to 2 digits, then up to 4 letters, then up to 4 digits. For example,
      // 34ABC123 passes, while a leading letter or a third leading digit fails. Letters typed
      // after the final digits are added to the middle group.
      List<String> start = new ArrayList<>();
      List<String> mid = new ArrayList<>();
      List<String> end = new ArrayList<>();

      for (int i = 0; i < plate.length(); i++) {
        String ch = plate.substring(i, i + 1);
        boolean isDigit = digits.contains(ch);
        boolean isLetter = letters.contains(ch);

        if (isDigit) {
          if (mid.isEmpty()) {
            if (start.size() == 2) {
              // Too many digits in the beginning
              return false;
            } else {
              start.add(ch);
            }
          } else {
            if (end.size() >= 4) {
              // Too many digits at end
              return false;
            } else {
              end.add(ch);
            }
          }
        } else if (isLetter) {
          if (start.isEmpty()) {
            // Format of the number starts with digits
            return false;
          }
          if (mid.size() >= 4) {
            // Too many letters in the middle
            return false;
          } else {
            mid.add(ch);
          }
        } else {
          return false;
        }
      }

      return true;
    } else if (country == Country.IN) {
      // Country.IN layout: 2 letters, 2 digits, up to 3 letters, then up to 4 digits; for example,
      // MH12AB1234 passes. A digit before two letters fails, and a letter after only two letters
      // fails. Once the two digits are filled, further digits go to the end group, so MH123
      // passes.
      List<String> start = new ArrayList<>();
      List<String> second = new ArrayList<>();
      List<String> third = new ArrayList<>();
      List<String> end = new ArrayList<>();

      for (int i = 0; i < plate.length(); i++) {
        String ch = plate.substring(i, i + 1);
        boolean isDigit = digits.contains(ch);
        boolean isLetter = letters.contains(ch);

        if (isDigit) {
          if (!third.isEmpty() || !end.isEmpty()) {
            if (end.size() == 4) {
              // Too many digits in the end
              return false;
            }
            end.add(ch);
          } else {
            if (start.size() < 2) {
              return false;
            }
            if (second.size() == 2) {
              end.add(ch);
            } else {
              second.add(ch);
            }
          }
        } else if (isLetter) {
          if (second.isEmpty()) {
            if (start.size() == 2) {
              // Too many letters in start
              return false;
            } else {
              start.add(ch);
            }
          } else {
            if (third.size() == 3) {
              return false;
            } else {
              third.add(ch);
            }
          }
        } else {
          return false;
        }
      }

      return true;
    } else {
      // Any other country, including null, tests only the last character against the allowed
      // digits and letters.
      String allowedChars = digits + letters;
      return allowedChars.contains(last);
    }
  }

  private String readText(PlainTextInputLayout inputLayout) {
    CharSequence text = inputLayout.getText();
    // Whitespace-only text counts as filled; only null or empty text returns null.
    if (text != null && text.length() > 0) {
      return text.toString();
    } else {
      return null;
    }
  }

  private void hideProgress() {
    progressContainer.setVisibility(View.GONE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    digits = "0123456789";
    // isValidPlate reads these fields, so onCreate must run before any plate text changes, and
    // appConfig must already be set at this point.
    letters = appConfig.getConfig().getVehiclePlateLetters();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Takes the camera picture from the path kept by SelectImageUtils, not from the returned
    // intent.
    if (requestCode == 1023) {
      try {
        if (false) {
          throw (IOException) null;
        }
        String path = SelectImageUtils.getImagePath(getActivity());
        setPhoto(BitmapDecoder.decodeFile(path));
      } catch (IOException ex) {
        Log.exception("Не смог сделать фото", ex);
        showError(R.string.general_error_message_text);
      }
    } else if (requestCode == 1024 && data != null) {
      try {
        Uri targetUri = data.getData();
        SelectImageUtils.saveImageFromUri(getActivity(), targetUri);
        String path = SelectImageUtils.getImagePath(getActivity());
        setPhoto(BitmapDecoder.decodeFile(path));
      } catch (Exception ex) {
        Log.exception("Не смог выбрать фото", ex);
        showError(R.string.general_error_message_text);
      }
    } else {
      // Any other request code, or a gallery result with no data, shows the general error.
      showError(R.string.general_error_message_text);
    }
  }
}
