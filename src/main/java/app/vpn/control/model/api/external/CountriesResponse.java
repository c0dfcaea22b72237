/*
 * Gson fills the public fields through their serialized names. The getters return the values
 * unchanged, so a missing key or a missing "countries" array comes back as null.
 */
package app.vpn.control.model.api.external;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Decrypted reply of the "countries" request:
 * {"status":"OK","message":..,"countries":[{"country_code":"US"}...]}.
 */
public class CountriesResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("countries")
    public List<CountryItem> countries;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<CountryItem> getCountries() {
        return countries;
    }

    /**
     * One entry of the countries array, holding the code exactly as sent, for example "US".
     */
    public static class CountryItem {

        @SerializedName("country_code")
        public String countryCode;

        public String getCountryCode() {
            return countryCode;
        }
    }
}
