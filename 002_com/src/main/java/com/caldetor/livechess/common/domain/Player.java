package com.caldetor.livechess.common.domain;

/**
 * Rating is an Integer, not an int, so callers must allow null.
 */
public interface Player
{
    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    Integer getRating();

    void setRating(Integer rating);

    String getTitle();

    void setTitle(String title);
    
    /**
     * @return the two letter country code
     */
    String getCountry();
    
    /**
     * @param country a two letter country code
     */
    void setCountry(String country);
    
    String getTeam();
    
    void setTeam(String team);
}
