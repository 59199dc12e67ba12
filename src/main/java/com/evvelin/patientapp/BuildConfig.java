package com.evvelin.patientapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvelin.patientapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 4200024;
  public static final String VERSION_NAME = "4.0.3";
  public static final String AUTH_API = "https://auth.healthportal.example";
  public static final String AUTH_API_DEV = "https://auth-api.healthportal-dev.example";
  public static final String CLIENT_ID = "evvelin_patient_app";
  public static final String CLIENT_ID_DEV = "evvelin_patient_app";
  public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
  public static final String CLIENT_SECRET_DEV = "YOUR_CLIENT_SECRET_DEV";
  public static final String CONSULTATION_FEE = "38";
  public static final String CONSULT_API = "https://consult.healthportal.example";
  public static final String CONSULT_API_DEV = "https://consult-api.healthportal-dev.example";
  public static final String CORE_API = "https://core.healthportal.example";
  public static final String CORE_API_DEV = "https://core-api.healthportal-dev.example";
  public static final String DOCTOR_APP_APP_ID = "YOUR_DOCTOR_APP_ID";
  public static final String DOCTOR_APP_PACKAGE_NAME = "com.evvelin.doctor";
  public static final String FILE_API = "https://file.healthportal.example";
  public static final String FILE_API_DEV = "https://file-api.healthportal-dev.example";
  public static final String LEGACY_API = "https://legacy-api.healthportal.example";
  public static final String LEGACY_API_DEV = "https://api-dev.healthportal-dev.example";
  public static final String REACT_APP_CURRENT_CONSULT_POLL_INTERVAL = "5000";
  public static final String USER_SOURCE_ID = "1";
  public static final String API_CLIENT_ID = "patient_app";
  public static final String API_CLIENT_SECRET = "YOUR_API_CLIENT_SECRET";
  public static final String API_AUTH_TOKEN_KEY = "EvveLinAuthToken";
}
