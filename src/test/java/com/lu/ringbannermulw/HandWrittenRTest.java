/*
 * Checks by reflection that every id in the three library R classes equals the id the app's own R
 * class holds under the same nested type and field name. Types or fields the app's R lacks are
 * skipped, and the test fails if nothing at all was compared.
 */
package com.lu.ringbannermulw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Library code reads ids from hand-written R classes: each must equal the generated id of the same name. */
public class HandWrittenRTest {

    @Test
    public void handWrittenIdsEqualGeneratedIds() throws Exception {
        int compared = 0;
        for (Class<?> r : new Class<?>[] { com.lu.figerflyads.R.class, com.lu.recommendapp.R.class, com.lu.autoupdate.R.class }) {
            // Each nested class of a library R is matched by its simple name to the app's nested R
            // class, looked up as R$ plus that name; a type the app does not have is skipped.
            for (Class<?> type : r.getDeclaredClasses()) {
                Class<?> generated;
                try {
                    generated = Class.forName("com.lu.ringbannermulw.R$" + type.getSimpleName());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                for (Field field : type.getDeclaredFields()) {
                    Field same;
                    try {
                        same = generated.getField(field.getName());
                    } catch (NoSuchFieldException e) {
                        continue;
                    }
                    // getInt(null) reads the static int on both sides, and the failure message
                    // names the library class and field.
                    assertEquals(type.getName() + "." + field.getName(), field.getInt(null), same.getInt(null));
                    compared++;
                }
            }
        }
        // Keeps the test from passing when every type and field lookup was skipped.
        assertTrue(compared > 0);
    }
}
