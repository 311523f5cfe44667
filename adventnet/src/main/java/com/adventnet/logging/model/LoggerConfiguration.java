/*
 * Describes one logger: its id, name, level, parent, filter, and the list of handler
 * configurations attached to it. setLoggerID pushes the logger id to each handler already in the
 * list, so the order of adding handlers and setting the id matters. getProperties and
 * setProperties turn the scalar fields into a Properties map and back, using string keys; the
 * handler list is not part of that map.
 */
package com.adventnet.logging.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** This class encapsulates information about Loggers.
*/
public class LoggerConfiguration {
	
	/**
	 * The list is handed directly to callers by both getters, so changes they make to it show up
	 * here.
	 */
	ArrayList handlerConfigs=null;
	private String level="INFO";
	private String loggerName=null;
	private String parentLoggerName;
	private long parent_id;
	private boolean use_parentHandler=false;
	private String filterClassName=null;
	private String filterCriteria=null;
	private long logger_id;

	public LoggerConfiguration(){
		handlerConfigs=new ArrayList();
	}

	public void setLoggerID(long id){
		// The id is pushed to each handler already in the list. Handlers added later keep whatever
		// logger id they had, so add the handlers before calling this.
		logger_id=id;
		for(int i=0; i<handlerConfigs.size();i++){
			HandlerConfiguration hvo=(HandlerConfiguration)handlerConfigs.get(i);
			hvo.setLoggerID(id);
		}
	}

	public long getLoggerID(){
		return logger_id;
	}

	public void setLevel(String level){
		this.level=level;
	}

	public String getLevel(){
		return level;
	}

	public String getLoggerName(){
		return loggerName;
	}

	public void setLoggerName(String loggerName){
		this.loggerName=loggerName;
	}

	public void setParentLoggerID(long parent_id){
		this.parent_id=parent_id;
	}

	public long getParentLoggerID(){
		return parent_id;
	}

	public void setParentLoggerName(String parentLoggerName){
		this.parentLoggerName=parentLoggerName;
	}

	public String getParentLoggerName(){
		return parentLoggerName;
	}

	public void setUseParentHandler(boolean b){
		use_parentHandler=b;
	}

	public boolean getUseParentHandler(){
		return use_parentHandler;
	}

	public void addHandlerVO(HandlerConfiguration hvo){
		// Null entries are skipped, both here and in the other add methods.
		if(hvo!=null){
			handlerConfigs.add(hvo);
		}
	}

	public void addHandlerVO(HandlerConfiguration[] hvo){
		// A null array throws a NullPointerException.
		for(int i=0;i<hvo.length;i++){
			if(hvo[i]!=null){
				handlerConfigs.add(hvo[i]);
			}
		}
	}

	public ArrayList getHandlerVO(){
		return handlerConfigs;
	}

	/**
	 * The entries are appended to the existing list rather than replacing it. Each element must be
	 * a HandlerConfiguration, or the cast throws.
	 */
	public void setHandlerConfigurations(List vos){
		if(vos!=null){
			for(int i=0; i<vos.size();i++){
				addHandlerVO((HandlerConfiguration)vos.get(i));
			}
		}
	}

	public ArrayList getHandlerConfigurations(){
		return handlerConfigs;
	}

	public void setFilterClassName(String filterClassName){
		this.filterClassName=filterClassName;
	}

	public String getFilterClassName(){
		return filterClassName;
	}

	public void setFilterCriteria(String filterCriteria){
		this.filterCriteria=filterCriteria;
	}

	public String getFilterCriteria(){
		return filterCriteria;
	}

	/**
	 * Handlers and the parent logger name are not written. Ids are written only when positive, so
	 * an unparsable id stored as -1 is left out.
	 */
	public Properties getProperties(){
		Properties props=new Properties();
		if(getFilterCriteria()!=null){
			props.put("filter-criteria", getFilterCriteria());
		}
		if(getFilterClassName()!=null){
			props.put("filter-class-name", getFilterClassName());
		}
		props.put("use-parent-handler", ""+ getUseParentHandler());
		if(getParentLoggerID()>0){
			props.put("parent-logger-id", ""+ getParentLoggerID());
		}
		if(getLoggerName()!=null){
			props.put("logger-name",getLoggerName());
		}
		if(getLevel()!=null){
			props.put("level",getLevel());
		}
		if(getLoggerID()>0){
			props.put("logger-id",""+getLoggerID());
		}
		return props;
	}

	public void setProperties(Properties props){
		// Keys are only read, never removed, and an empty value leaves its field unchanged. A
		// non-numeric logger-id sets -1, and through setLoggerID that value also goes to every
		// handler in the list.
		Properties cloneProps=(Properties)props.clone();
		String temp=null;
		temp=cloneProps.getProperty("logger-id");
		if(temp!=null && !temp.equals("")){
		    try{
				setLoggerID(Long.parseLong(temp));
		    }
		    catch(NumberFormatException nfe){
		        setLoggerID(-1);
		    }
		}
		temp=cloneProps.getProperty("level");
		if(temp!=null && !temp.equals("")){
			setLevel(temp);
		}
		temp=cloneProps.getProperty("logger-name");
		if(temp!=null && !temp.equals("")){
			setLoggerName(temp);
		}
		temp=cloneProps.getProperty("parent-logger-id");
		if(temp!=null && !temp.equals("")){
		    try{
				setParentLoggerID(Long.parseLong(temp));
		    }
		    catch(NumberFormatException nfe){
		        setParentLoggerID(-1);
		    }
		}
		temp=cloneProps.getProperty("use-parent-handler");
		if(temp!=null && !temp.equals("")){
			setUseParentHandler(new Boolean(temp).booleanValue());
		}
		temp=cloneProps.getProperty("filter-criteria");
		if(temp!=null && !temp.equals("")){
			setFilterCriteria(temp);
		}
		temp=cloneProps.getProperty("filter-class-name");
		if(temp!=null && !temp.equals("")){
			setFilterClassName(temp);
		}
	}
}
