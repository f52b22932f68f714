package fr.brarator.opacamiens.utils;

public class Constants {

    /**
     * Server address; MainActivity replaces it with the stored "server_value_prefs" preference.
     */
    public static String COMPANY_URL = "http://localhost";
}
