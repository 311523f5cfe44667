package com.adventnet.logging;

import java.util.logging.Filter;

/**
* This is the abstract class for extended Filter. Abstract methods
* are implemented based on Filter Interface. When we create
* new Filter we have to extend the ExtendedFilter class.
*/
public abstract class ExtendedFilter implements Filter {
    /**
     * Null until setFilterCriteria is called, so subclass isLoggable code must handle a null
     * criteria.
     */
    String criteria = null;

    /** 
     * Setting the string criteria
     *@param criteria string for filtering
     */
    public void setFilterCriteria(String criteria){
        this.criteria = criteria;
    }

    /** 
     * Gets the string criteria from setFilterCriteria
     * @return criteria of Filter	
     */    
    public String getFilterCriteria(){
        return this.criteria;
    }


}
