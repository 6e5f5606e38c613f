/*
 * Checks that every int field of the generated R classes, when it resolves in the runtime resource
 * table, names a resource of the same type and name, so ids and compiled resources agree.
 */
package com.tormenix.thinktank;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 编译出的资源表与 R.java 一致：每个能解析的 id 都是 R.java 里同名的资源 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdTest {

	@Test
	public void compiledTableMatchesRJava() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int resolved = 0;
		for (Class<?> type : R.class.getClasses()) {
			// R.styleable also holds int[] fields, which getInt cannot read, so the whole class is
			// skipped.
			if (type == R.styleable.class) {
				continue;
			}
			for (Field field : type.getFields()) {
				String name;
				try {
					// Ids that the table does not know are skipped rather than failed, and only
					// the ones that resolve are counted.
					name = res.getResourceName(field.getInt(null));
				} catch (Resources.NotFoundException e) {
					continue;
				}
				int slash = name.indexOf('/');
				assertEquals("com.tormenix.thinktank:" + type.getSimpleName() + "/" + field.getName(),
						name.substring(0, slash) + name.substring(slash).replace('.', '_'));
				resolved++;
			}
		}
		assertTrue(resolved > 0);
		assertFalse(res.getString(R.string.err_net).isEmpty());
	}
}
