/*
 * Provides one shared Autosave whose strategy wraps each object in an instance that, when
 * triggered, writes that object through ConfigService.save.
 */
package com.caldetor.livechess.common.autosave;

import com.caldetor.livechess.common.config.ConfigService;
import com.caldetor.util.autosave.Autosave;
import com.caldetor.util.autosave.AutosaveInstance;
import com.caldetor.util.autosave.AutosaveStrategy;

import java.io.IOException;

public class DefaultAutoSaveManager {

	private static Autosave current = new Autosave(new AutosaveStrategy() {
		
		@Override public AutosaveInstance autosave(Object object) {
			return new BeanAutoSave(object);
		}
		
	});
	
	public static Autosave getCurrent() { return current; }
	
	private static class BeanAutoSave implements AutosaveInstance {

		private Object bean;

		public BeanAutoSave(Object bean) {
			this.bean = bean;
		}
		
		@Override public void autoSave() throws IOException {
			ConfigService.save(bean);
		}
		
		@Override public int hashCode() {
			return bean.hashCode();
		}
		
		/**
		 * Object identity, not bean.equals, decides equality. hashCode still follows
		 * bean.hashCode, and this stays consistent because the same object always has the same
		 * hash.
		 */
		@Override public boolean equals(Object obj) {
			if (obj instanceof BeanAutoSave) {
				return this.bean == ((BeanAutoSave)obj).bean;
			}
			return false;
		}
		
	}
	
}
