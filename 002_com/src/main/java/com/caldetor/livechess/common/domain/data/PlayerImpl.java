/*
 * A tournament player backed by DataObject, in which each property is a DataValue field read and
 * written directly by its getter and setter. toString returns the name that NameUtil.getName
 * builds from this player.
 */
package com.caldetor.livechess.common.domain.data;

import com.caldetor.data.DataObject;
import com.caldetor.data.DataValue;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.util.NameUtil;

public class PlayerImpl extends DataObject implements Player
{
    private DataValue<String> firstName;
    
    private DataValue<String> lastName;
    
    private DataValue<Integer> rating;
    
    private DataValue<String> title;
    
    private DataValue<String> country;
    
    private DataValue<String> team;

    @Override
	public String getFirstName()
    {
        return firstName.get();
    }

    @Override
	public void setFirstName(String firstName)
    {
        this.firstName.set(firstName);
    }

    @Override
	public String getLastName()
    {
        return lastName.get();
    }

    @Override
	public void setLastName(String lastName)
    {
        this.lastName.set(lastName);
    }

    /**
     * Rating stays a boxed Integer with no whenNull default, so a player without a rating returns
     * null here rather than zero.
     */
    @Override
	public Integer getRating()
    {
        return rating.get();
    }

    @Override
	public void setRating(Integer rating)
    {
        this.rating.set(rating);
    }

    @Override
	public String getTitle()
    {
        return title.get();
    }

    @Override
	public void setTitle(String title)
    {
        this.title.set(title);
    }
    
    @Override
	public String getCountry()
	{
		return country.get();
	}
    
    /**
     * Stores whatever is passed; nothing here checks the two-letter form the interface documents.
     */
    @Override
	public void setCountry(String country)
	{
		this.country.set(country);
	}

	@Override
	public String getTeam()
	{
		return team.get();
	}
	
	@Override
	public void setTeam(String team)
	{
		this.team.set(team);
	}
	
	/**
	 * Any code that prints a player gets the NameUtil.getName result.
	 */
	@Override
	public String toString()
	{
		return name();
	}

	private String name()
	{
		return NameUtil.getName(this);
	}
}
