/*
 * Currency conversion and formatting service: amounts move between an internal numeric form and an
 * external string form, with a currency, a user and a date choosing the rate, while locale-keyed
 * lookups give symbols and sign patterns.
 */
package com.pribenia.modeling.api;

import java.util.Date;

public interface MegaCurrency {
    void synchronize();

    /**
     * Returns the boxed Double rather than a primitive, so callers that unbox the result must
     * allow for null.
     */
    Double getInternalAmount(double amount, Object inCurrency, Object inUser, Date currencyDate);
    String getExternalAmount(double amount, Object inCurrency, Object inUser, Date currencyDate);
    Object getUserCurrencyId();
    String getUserCurrencyCode();
    void setUserCurrency(Object inUser);
    Object getEnvironmentCurrencyId();
    String getEnvironmentCurrencyCode();
        
    Double getExchangeRate(Object inCurrency1, Object inCurrency2, Date currencyDate);
    Double getAmount(String amount);

    Object getCurrencyId(String currencyCode);
    String getCurrencyCode(String locale);
    Date getDate(String code);
    String buildCurrency(double amount, Object locale, Date date);

    String getFormatedCurrency(String code);

    Short getCurrencyPositivePattern(Object locale);
    Short getCurrencyNegativePattern(Object locale);

    String getCurrencySymbol(Object locale);
}
