package fr.brarator.opacamiens.utils;

import android.util.Patterns;

import fr.brarator.opacamiens.models.SocioProfessionalCategoryModel;

import java.util.ArrayList;

public class Tools {

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * At least 8 characters, 2 of them digits.
     */
    public static boolean isPasswordValid(String password) {
        if (password == null || password.length() < 8)
            return false;
        int digits = 0;
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i)))
                digits++;
        }
        return digits >= 2;
    }

    /**
     * Label of the loaded socio-professional category whose id is idCategory, as the profession
     * spinner shows it; the id itself when no loaded category has it.
     */
    public static String getProfession(String idCategory) {
        ArrayList<SocioProfessionalCategoryModel> categories = BraratorLocataireManager.getInstance().getCategories();
        if (categories != null) {
            for (SocioProfessionalCategoryModel category : categories) {
                if (category != null && category.getIdSocialProfCateg() != null
                        && category.getIdSocialProfCateg().equals(idCategory))
                    return category.toString();
            }
        }
        return idCategory;
    }
}
