/*
 * Checks how each kind of question answer reads its JSON value through its getters, along with the
 * ISO 8601 parser and a visitor sample. Every answer is built by value, which passes the same
 * fixed question settings, so only the JSON text differs between cases. The inputs use unquoted
 * keys and single quotes, which org.json's parser accepts.
 */
package app.evrinor.incase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.evrinor.incase.apimodel.Updates.AddressUKQuestionValue;
import app.evrinor.incase.apimodel.Updates.BooleanQuestionValue;
import app.evrinor.incase.apimodel.Updates.DateQuestionValue;
import app.evrinor.incase.apimodel.Updates.FullNameQuestionValue;
import app.evrinor.incase.apimodel.Updates.IdCheckQuestionValue;
import app.evrinor.incase.utilities.DateUtils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Plain JUnit: org.json comes with android-all on the test class path.
 */
public class AnswerValuesTest {

    /**
     * The instant 2021-03-04T05:06:07Z, as the parser test requires; the date and ID check tests
     * compare against it too, and the millisecond case adds 123 to it.
     */
    private static final Date MARCH_4 = new Date(1614834367000L);

    @Test
    public void booleanValue() throws Exception {
        BooleanQuestionValue yes = value(BooleanQuestionValue.class, "{value:{is_yes:'YES'}}");
        assertTrue(yes.isBooleanValue());
        assertEquals("{value:{is_yes:'YES'}}", yes.getJsonValue());
        // getSkipToYes returns the twelfth constructor argument that value passes, not anything
        // read from the JSON.
        assertEquals("q2", yes.getSkipToYes());
        // 'YES' gives true and 'no' gives false.
        assertFalse(value(BooleanQuestionValue.class, "{value:{is_yes:'no'}}").isBooleanValue());
        // Null rather than false when value is missing, or when value is a plain string instead of
        // an object, so an absent answer stays distinct from a no.
        assertNull(value(BooleanQuestionValue.class, "{}").isBooleanValue());
        assertNull(value(BooleanQuestionValue.class, "{value:'yes'}").isBooleanValue());
    }

    @Test
    public void dateValue() throws Exception {
        // The date is read from value.date as UTC, so this text gives exactly MARCH_4.
        assertEquals(MARCH_4, value(DateQuestionValue.class, "{value:{date:'2021-03-04T05:06:07Z'}}").getDate());
        // A null date, text that is not an ISO timestamp, or a value that is a bare string each
        // give null rather than an exception.
        assertNull(value(DateQuestionValue.class, "{value:{date:null}}").getDate());
        assertNull(value(DateQuestionValue.class, "{value:{date:'4 March'}}").getDate());
        assertNull(value(DateQuestionValue.class, "{value:'2021-03-04T05:06:07Z'}").getDate());
    }

    @Test
    public void dateUtilsParsesIso8601Utc() {
        assertEquals(MARCH_4, DateUtils.fromISO8601UTC("2021-03-04T05:06:07Z"));
        // The .123 fraction adds 123 milliseconds to the same instant.
        assertEquals(new Date(MARCH_4.getTime() + 123), DateUtils.fromISO8601UTC("2021-03-04T05:06:07.123Z"));
        // A date with no time part matches neither accepted pattern, so the parser returns null.
        assertNull(DateUtils.fromISO8601UTC("2021-03-04"));
    }

    @Test
    public void fullNameValue() throws Exception {
        // Parts are trimmed, so ' Ann ' becomes 'Ann', and the type 'Name' is accepted as well as
        // 'name' in the next case.
        assertArrayEquals(new String[]{"Dr", "Ann", "B", "Cole"},
                names("{type:'Name',value:{title:'Dr',first_name:' Ann ',middle_names:'B',last_name:'Cole'}}"));
        // With an array value only its first element is read, and parts it lacks come back as
        // empty strings.
        assertArrayEquals(new String[]{"", "Ann", "", ""}, names("{type:'name',value:[{first_name:'Ann'},{first_name:'Bo'}]}"));
        assertArrayEquals(new String[]{"", "", "", ""}, names("{type:'name',value:[]}"));
        // A type other than name leaves every part null rather than empty, even though first_name
        // is present.
        assertArrayEquals(new String[]{null, null, null, null}, names("{type:'text',value:{first_name:'Ann'}}"));
    }

    @Test
    public void addressValue() throws Exception {
        // Each address field is trimmed of the spaces around it.
        AddressUKQuestionValue address = value(AddressUKQuestionValue.class,
                "{value:{house_number_street_name:' 1 High St ',locality:'Old Town',town:'Bath',postcode:'BA1 1AA '}}");
        assertArrayEquals(new String[]{"1 High St", "Old Town", "Bath", "BA1 1AA"},
                new String[]{address.getHouseNumberAndStreet(), address.getLocality(), address.getTown(), address.getPostCode()});
        // Text that is not JSON still builds an answer, whose four fields are all empty strings.
        AddressUKQuestionValue bad = value(AddressUKQuestionValue.class, "not json");
        assertArrayEquals(new String[]{"", "", "", ""},
                new String[]{bad.getHouseNumberAndStreet(), bad.getLocality(), bad.getTown(), bad.getPostCode()});
    }

    @Test
    public void idCheckValue() throws Exception {
        IdCheckQuestionValue check = value(IdCheckQuestionValue.class, "{value:{id:42,applicant_id:'a-1',completed_at:'2021-03-04T05:06:07Z'}}");
        assertEquals(42, check.getUserId());
        assertEquals("a-1", check.getApplicantId());
        assertEquals(MARCH_4, check.getCompletedAt());
        // A missing id gives -1.
        assertEquals(-1, value(IdCheckQuestionValue.class, "{value:{applicant_id:'a-1'}}").getUserId());
        // A non-numeric id also gives -1, and the applicant id is then null as well, though it is
        // present in the same value.
        IdCheckQuestionValue bad = value(IdCheckQuestionValue.class, "{value:{id:'x',applicant_id:'a-1'}}");
        assertEquals(-1, bad.getUserId());
        assertNull(bad.getApplicantId());
    }

    @Test
    public void visitedHandsItselfToTheVisitor() {
        // accept must hand the very same object to the visitor, checked by identity.
        Visited visited = new Visited();
        Visited[] seen = new Visited[1];
        visited.accept(e -> seen[0] = e);
        assertSame(visited, seen[0]);

        // System.out is swapped for a buffer to catch what clientCode prints, and the finally
        // block restores it even if clientCode throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            visited.clientCode();
        } finally {
            System.setOut(out);
        }
        assertEquals("Moo", printed.toString().trim());
    }

    /**
     * Puts the four name parts in title, first, middle and surname order, the order of the
     * expected arrays above.
     */
    private static String[] names(String json) throws Exception {
        FullNameQuestionValue name = value(FullNameQuestionValue.class, json);
        return new String[]{name.getTitle(), name.getFirstname(), name.getMiddlename(), name.getSurname()};
    }

    /**
     * A question's answer, with the same settings for every kind of value.
     */
    private static <T> T value(Class<T> type, String json) throws Exception {
        // Looks up this thirteen-parameter constructor reflectively, so one helper builds every
        // answer class; a class without it makes getConstructor throw and the test fail.
        return type.getConstructor(String.class, String.class, String.class, List.class, String.class, String.class, boolean.class,
                        String.class, boolean.class, boolean.class, String.class, String.class, String.class)
                .newInstance(json, "q1", "Question", Collections.emptyList(), "text", "Question?", true, "", false, true, null, "q2", "q3");
    }
}
