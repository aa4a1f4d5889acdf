/*
 * Checks JsonParser's shared reply rules by running lists of its parse methods over the same
 * inputs and reading each result through public fields. needData holds the parsers that give null
 * when a successful reply has no data. all adds three that still return a model then. err reads
 * mError by reflection, so one loop covers models of different types. The remaining tests pin
 * rules that differ from parser to parser: where page_count is read, how numbers sent as text are
 * coerced, and which reply key feeds which field.
 */
package com.fenrinor.doubao.modify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenrinor.doubao.model.BabyInfoListModel;
import com.fenrinor.doubao.model.CommentAckModel;
import com.fenrinor.doubao.model.CookBookDetailsModel;
import com.fenrinor.doubao.model.HeightModel;
import com.fenrinor.doubao.model.Cookbook;
import com.fenrinor.doubao.model.HomePageSanCanModel;
import com.fenrinor.doubao.model.HomepageRecommendModel;
import com.fenrinor.doubao.model.LoginModel;
import com.fenrinor.doubao.model.RiPeicanModel;
import com.fenrinor.doubao.model.SanCanModel;
import com.fenrinor.doubao.model.UpdateModel;
import com.fenrinor.doubao.model.UplodModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply rules every screen rests on: JsonParser's error, missing-data, not-JSON and special cases. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
	private final JsonParser mParser = new JsonParser();

	/**
	 * Seventeen parsers whose success result depends on a data key; "parser i" in a failure
	 * message is the position in this list.
	 */
	private List<Function<String, Object>> needData() {
		JsonParser p = mParser;
		return Arrays.asList(p::parseLogin, p::parsegetuserinfo, p::parserecommendl, p::parseSancanModel,
				p::parsesancanliangdian, p::parseripeicanModel, p::parseCookBookDetails, p::parseCommentList,
				p::parsebabyinfo, p::parsebabyinfolist, p::parsepcList, p::parsecollectList, p::parsehelpList,
				p::parsesearList, p::parsegetHeight, p::parsegetweight, p::parseUplod);
	}

	/**
	 * Copies needData and appends three parsers, giving twenty with parseUpdateAck last; the error
	 * test relies on that order when it skips the final entry.
	 */
	private List<Function<String, Object>> all() {
		List<Function<String, Object>> list = new ArrayList<Function<String, Object>>(needData());
		list.add(mParser::parsecommModel);
		list.add(mParser::parseSearchHotkeyAck);
		list.add(mParser::parseUpdateAck);
		return list;
	}

	/**
	 * Reads the public int field mError by reflection, so the models need no common supertype; a
	 * model without that field makes getField throw and fails the test.
	 */
	private static int err(Object model) throws Exception {
		return model.getClass().getField("mError").getInt(model);
	}

	@Test
	public void errorCodesAreCopiedAndTheDataIsNotRead() throws Exception {
		List<Function<String, Object>> parsers = all();
		for (int i = 0; i < parsers.size(); i++) {
			assertEquals("parser " + i, 2001, err(parsers.get(i).apply("{\"error\":2001}")));
			// The final entry, parseUpdateAck, is left out of the second case; unlike the others
			// it reads data even when error is nonzero, as the update test shows.
			if (i < parsers.size() - 1) {
				// An error sent as the text "9" is coerced to 9, and the data value "x", which is
				// not an object, is never read.
				assertEquals("parser " + i, 9, err(parsers.get(i).apply("{\"error\":\"9\",\"data\":\"x\"}")));
			}
		}
		assertEquals(5, mParser.parsecommModel("{\"error\":5}").mError);
		assertEquals(0, mParser.parsecommModel("{}").mError);
		// With error 1 the uid inside data is ignored and stays at its default 0.
		LoginModel login = mParser.parseLogin("{\"error\":1,\"data\":{\"uid\":7}}");
		assertEquals(1, login.mError);
		assertEquals(0, login.uid);
	}

	@Test
	public void missingDataOnSuccessIsNullOnlyWhereDataIsRequired() {
		// A successful reply with no data gives null rather than an empty model, and so does "{}",
		// where error is absent as well.
		List<Function<String, Object>> parsers = needData();
		for (int i = 0; i < parsers.size(); i++) {
			assertNull("parser " + i, parsers.get(i).apply("{\"error\":0}"));
			assertNull("parser " + i, parsers.get(i).apply("{}"));
		}
		// uid is required inside data: a data object holding only a birthday still gives null.
		assertNull(mParser.parseLogin("{\"error\":0,\"data\":{\"baby_birthday\":\"2024-01-01\"}}"));
		// A uid sent as the text "7" is coerced to 7, while an absent birthday only leaves the
		// field null.
		LoginModel login = mParser.parseLogin("{\"error\":0,\"data\":{\"uid\":\"7\"}}");
		assertEquals(7, login.uid);
		assertNull(login.birthday);
		assertEquals(0, mParser.parsecommModel("{\"error\":0}").mError);
		assertNull(mParser.parseSearchHotkeyAck("{\"error\":0}").hotList);
		UpdateModel update = mParser.parseUpdateAck("{\"error\":0}");
		assertEquals(0, update.mError);
		assertNull(update.versionNo);
	}

	@Test
	public void textThatIsNotJsonGivesNull() {
		// Each text fails in a different way: not JSON, empty, an HTML error page, an array at the
		// top, a truncated object, and an error code that is not a number. All twenty parsers must
		// return null on each one.
		List<String> texts = Arrays.asList(Common.NoneJsonStringErr, "", "<html>502 Bad Gateway</html>",
				"[{\"error\":0}]", "{\"error\":0", "{\"error\":\"x\"}");
		List<Function<String, Object>> parsers = all();
		for (int i = 0; i < parsers.size(); i++) {
			for (String text : texts) {
				assertNull("parser " + i + " on " + text, parsers.get(i).apply(text));
			}
		}
		assertNull(mParser.parseUplod(null));
	}

	@Test
	public void uploadUpdateAndHotKeysFollowTheirOwnRules() {
		// A byte order mark before the JSON is tolerated.
		assertEquals("/Uploads/Avatar/1.png",
				mParser.parseUplod("\uFEFF{\"error\":0,\"data\":{\"path\":\"/Uploads/Avatar/1.png\"}}").path);
		// A reply that has data but no error key gives null from the upload parser.
		assertNull(mParser.parseUplod("{\"data\":{\"path\":\"/a.png\"}}"));
		// An empty data object is enough for a model; path stays null.
		UplodModel noPath = mParser.parseUplod("{\"error\":0,\"data\":{}}");
		assertEquals(0, noPath.mError);
		assertNull(noPath.path);

		// The update parser reads data despite error 9. The server keys version, phone and path
		// land in versionNo, Number and clienturl.
		UpdateModel update = mParser.parseUpdateAck("{\"error\":9,\"data\":{\"version\":\"1.2.3\",\"phone\":\"4008\","
				+ "\"path\":\"http://server.example/a.apk\",\"description\":\"新版\"}}");
		assertEquals(9, update.mError);
		assertEquals("1.2.3", update.versionNo);
		assertEquals("4008", update.Number);
		assertEquals("http://server.example/a.apk", update.clienturl);
		assertEquals("新版", update.description);

		// The entry without a key is skipped and the extra field n is ignored, so three entries
		// give two hot keys in reply order.
		assertEquals(Arrays.asList("米糊", "蛋羹"), mParser.parseSearchHotkeyAck(
				"{\"error\":0,\"data\":[{\"key\":\"米糊\"},{},{\"key\":\"蛋羹\",\"n\":3}]}").hotList);
		// One data element that is a plain string rather than an object makes the whole result
		// null.
		assertNull(mParser.parseSearchHotkeyAck("{\"error\":0,\"data\":[{\"key\":\"米糊\"},\"蛋羹\"]}"));
	}

	@Test
	public void pageCountIsReadBeforeOrAfterTheErrorCheckAsEachParserDoes() {
		// The two plan parsers read page_count before checking error, so with error 2001 mCount is
		// still 7 and the list stays null.
		SanCanModel sancan = mParser.parsesancanliangdian("{\"error\":2001,\"page_count\":7}");
		assertEquals(7, sancan.mCount);
		assertNull(sancan.list);
		assertEquals(7, mParser.parseripeicanModel("{\"error\":2001,\"page_count\":7}").mCount);
		// These four parsers check error first, so the same reply leaves their count at 0.
		String failed = "{\"error\":2001,\"page_count\":7}";
		assertEquals(0, mParser.parsesearList(failed).mCount);
		assertEquals(0, mParser.parseCommentList(failed).mCount);
		assertEquals(0, mParser.parsecollectList(failed).mcount);
		assertEquals(0, mParser.parsebabyinfolist(failed).mcount);
		// page_count sent as the text "3" is coerced, and each item's id lands in cookbook_id.
		assertEquals(3, mParser.parsesearList("{\"error\":0,\"page_count\":\"3\",\"data\":[{\"id\":4}]}").mCount);
		assertEquals(4, mParser.parsesearList("{\"error\":0,\"page_count\":3,\"data\":[{\"id\":4}]}").list.get(0).cookbook_id);
		// One non-object element among the comments gives null for the whole list.
		assertNull(mParser.parseCommentList("{\"error\":0,\"page_count\":7,\"data\":[{\"id\":1},2]}"));
		// support_count "4" becomes the int mPraise 4, and context is copied unchanged.
		CommentAckModel comments = mParser.parseCommentList(
				"{\"error\":0,\"page_count\":12,\"data\":[{\"id\":1,\"support_count\":\"4\",\"context\":\"好吃\"}]}");
		assertEquals(12, comments.mCount);
		assertEquals(4, comments.list.get(0).mPraise);
		assertEquals("好吃", comments.list.get(0).context);
		// An empty data array on success still gives a model, with its count taken from
		// page_count.
		assertEquals(21, mParser.parsecollectList("{\"error\":0,\"page_count\":21,\"data\":[]}").mcount);
	}

	@Test
	public void aStandardHeightEntryWithoutAHeightKeepsTheRestOfTheReply() {
		// The second base_info entry has no height key, yet both entries stay in the list and
		// height_info is still read. A base_info entry's height value lands in the field named
		// weight.
		HeightModel heights = mParser.parsegetHeight("{\"error\":0,\"data\":{\"base_info\":[{\"month\":0,\"height\":49.1},"
				+ "{\"month\":1,\"weight\":4.5}],\"height_info\":[{\"range\":2,\"height\":58}]}}");
		assertEquals(2, heights.list.size());
		assertEquals(49.1, heights.list.get(0).weight, 0);
		assertEquals(58, heights.heightList.get(0).height, 0);
	}

	@Test
	public void numbersAreReadAsTextOrCoercedFromText() {
		// Meals arrive as dinner, breakfast, breakfast_less. The list holds breakfast as type 1,
		// then dinner as type 3. breakfast_less goes to zaodianModel instead, and the absent meal
		// leaves wudianModel1 null.
		HomePageSanCanModel home = mParser.parseSancanModel("{\"error\":0,\"data\":{\"dinner_info\":{\"id\":6},"
				+ "\"breakfast_info\":{\"id\":\"5\",\"support_count\":12,\"title\":\"米糊\"},\"breakfast_less_info\":{\"id\":9}}}");
		assertEquals(Arrays.asList(1, 3), home.list.stream().map(c -> c.type).collect(Collectors.toList()));
		// support_count arrives as the number 12 and is kept as the text "12"; id "5" goes the
		// other way and becomes the int 5.
		assertEquals("12", home.list.get(0).praise);
		assertEquals(5, home.list.get(0).cookbook_id);
		assertEquals(9, home.zaodianModel.cookbook_id);
		assertNull(home.wudianModel1);
		assertEquals("8", mParser.parsesancanliangdian("{\"error\":0,\"data\":[{\"id\":3,\"support_count\":8}]}").list.get(0).praise);

		// The keys arrive out of day order, together with an unknown key, dinner_less_info_0,
		// which is ignored.
		RiPeicanModel plan = mParser.parseripeicanModel("{\"error\":0,\"data\":{\"dinner_info\":{\"id\":5},"
				+ "\"dinner_less_info\":{\"id\":4},\"lunch_info\":{\"id\":3},\"breakfast_less_info\":{\"id\":2},"
				+ "\"breakfast_info\":{\"id\":1},\"dinner_less_info_0\":{\"id\":9}}}");
		// The list follows the fixed order breakfast, breakfast_less, lunch, dinner_less, dinner
		// whatever the key order. So types come out 1, 4, 2, 5, 3, and the ids, chosen to match,
		// come out 1 to 5.
		assertEquals(Arrays.asList(1, 4, 2, 5, 3), plan.list.stream().map(c -> c.type).collect(Collectors.toList()));
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), plan.list.stream().map(c -> c.cookbook_id).collect(Collectors.toList()));

		// The text numbers "3" and "1" become ints. Steps keep reply order and are not sorted by
		// their sort key, so the sort-2 step stays first.
		CookBookDetailsModel details = mParser.parseCookBookDetails("{\"error\":0,\"data\":{\"id\":3,\"support_count\":\"3\","
				+ "\"is_fav\":\"1\",\"step_list\":[{\"sort\":\"2\",\"context\":\"煮\"},{\"sort\":\"1\",\"context\":\"洗\"}]}}");
		assertEquals(3, details.support_count);
		assertEquals(1, details.is_fav);
		assertEquals("煮", details.list.get(0).mContent);
		// A number that cannot be coerced, such as "many", gives null for the whole reply;
		// baby_sex "girl" does the same below.
		assertNull(mParser.parseCookBookDetails("{\"error\":0,\"data\":{\"support_count\":\"many\"}}"));
		assertEquals(1, mParser.parsebabyinfo("{\"error\":0,\"data\":{\"baby_sex\":\"1\",\"is_fitness\":1}}").sex);
		assertNull(mParser.parsebabyinfo("{\"error\":0,\"data\":{\"baby_sex\":\"girl\"}}"));

		// Weights and heights sent as numbers or as text both become doubles, and age is kept as
		// text in mdata.
		BabyInfoListModel records = mParser.parsebabyinfolist("{\"error\":0,\"data\":[{\"id\":1,\"weight\":7,\"height\":\"65.5\","
				+ "\"age\":\"3个月12天\"},{\"id\":2,\"weight\":\"7.5\"}]}");
		assertEquals(7.0, records.list.get(0).mWeight, 0);
		assertEquals(65.5, records.list.get(0).mHeight, 0);
		assertEquals("3个月12天", records.list.get(0).mdata);
		assertEquals(7.5, records.list.get(1).mWeight, 0);
		// A help item height of 12.8 is truncated to 12, and a width sent as "30" does not break
		// the parse.
		assertEquals(12, mParser.parsehelpList("{\"error\":0,\"data\":[{\"height\":12.8,\"width\":\"30\"}]}").list.get(0).height);

		HomepageRecommendModel banners = mParser.parserecommendl("{\"error\":0,\"data\":[{\"id\":2,\"cookbook_id\":0,\"url\":\"u\"}]}");
		Cookbook banner = banners.list.get(0);
		assertEquals(2, banner.id);
		assertEquals(0, banner.cookbook_id);
		assertEquals(Arrays.asList("北京", "上海"), mParser.parsepcList("{\"error\":0,\"data\":[\"北京\",\"上海\"]}").list);
	}
}
