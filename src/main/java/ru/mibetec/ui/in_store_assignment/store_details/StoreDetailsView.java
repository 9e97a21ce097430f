package ru.mibetec.ui.in_store_assignment.store_details;

import navigation.NavigatorProvider;

import com.borzodelivery.base.permissions.PermissionToken;

import java.util.List;

import moxy.MvpView;

import ru.mibetec.base.ui.alerts.AlertMessage;
import ru.mibetec.base.utils.GeoLocation;
import ru.mibetec.model.location.LocationTrackingProvider;
import ru.mibetec.model.region.RegionProviderContract;

/**
 * Представление экрана информации о пункте выдачи
 */
public interface StoreDetailsView extends MvpView {
    /**
     * Изменяет видимость контейнера действия
     */
    void setActionContainerVisible(boolean visible);

    /**
     * Текст адреса пункта выдачи
     */
    void setStoreAddress(String address);

    /**
     * Визуальная индикация процесса
     */
    void setProcessingContainerVisible(boolean visible);

    /**
     * Видимость спинера у главной кнопки экрана
     */
    void setActionButtonLoading(boolean loading);

    /**
     * Активность главной кнопки экрана
     */
    void setActionButtonEnabled(boolean enabled);

    /**
     * Изменение текста кнопки
     */
    void setActionButtonTitle(String title);

    /**
     * Видимость иконки сканирования в кнопке
     */
    void setActionButtonScanImageVisible(boolean visible);

    /**
     * Отображение инструкции по работе с пунктом выдачи
     */
    void setActionInstructions(String instructions);

    /**
     * Заголовок контейнера-процесса
     */
    void setProcessingTitle(String text);

    /**
     * Отображение маршрута к пункту выдачи
     */
    void showRouteToStore(String address, GeoLocation location, LocationTrackingProvider trackingProvider, NavigatorProvider navigationProvider, RegionProviderContract regionProvider);

    /**
     * Крутилка "обновления"
     */
    void setRefreshProgressVisible(boolean visible);

    /**
     * Запрос разрешения на геолокацию
     */
    void requestLocationPermissions();

    /**
     * Сообщение об ошибке
     */
    void showErrorSnackbar(String message);

    /**
     * Сдвиг камеры карты в указанную позицию
     */
    void centerCameraAt(double latitude, double longitude, float zoom, boolean animated);

    /**
     * Центрирование позиции камеры для показа всех пунктов выдачи
     */
    void centerCameraOnStores(List stores, boolean animated);

    /**
     * Добавление маркера пикапа на карту
     */
    void addStoreMarker(GeoLocation location);

    /**
     * Отрисовка всплывающего алерта
     */
    void showAlert(AlertMessage alert);

    /**
     * Сообщение о проблемах с разрешением геолокации
     */
    void showLocationPermissionRationale(String title, String description, String no, String yes, PermissionToken locationHelper);

    /**
     * Запрос разрешения на работу с камерой устройства
     */
    void ensureCameraPermissionGranted();

    /**
     * Пояснение необходимости разрешения на работу с камерой устройства
     */
    void showCameraPermissionRationale(String title, String description, String no, String yes);
}
