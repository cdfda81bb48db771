/*
 * Drives the document module under Robolectric against a per-test backend. It covers the main
 * screen's personal and company pages, the detail, add and edit forms, the type list and type
 * form, the searchable list of all documents and the download screen. Setup puts three users of
 * one company into two departments. Each test seeds categories and documents through DocRoutes,
 * logs in as 张三, and checks both what the screens show and what DocRoutes holds. docMain returns a
 * controller so a test can pause and resume the main screen, making it load again after another
 * screen finishes.
 */
package com.elvidor.hfhp.activity.work.docment;

import static com.elvidor.hfhp.testsupport.Steps.count;
import static com.elvidor.hfhp.testsupport.Steps.module;
import static com.elvidor.hfhp.testsupport.Steps.next;
import static com.elvidor.hfhp.testsupport.Steps.returnResult;
import static com.elvidor.hfhp.testsupport.Steps.row;
import static com.elvidor.hfhp.testsupport.Steps.start;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.texts;
import static com.elvidor.hfhp.testsupport.Steps.type;
import static com.elvidor.hfhp.testsupport.Steps.waitForRows;
import static com.elvidor.hfhp.testsupport.Steps.waitForText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.DocRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DocTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User me;
    private Store.User colleague;
    private Store.User other;
    private Store.Company company;

    /** Three members: me and a colleague in sales, another in finance. */
    @Before
    public void seed() {
        me = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", me);
        colleague = Store.addUser("13800000002", "secret", "李四");
        other = Store.addUser("13800000003", "secret", "王五");
        colleague.companyId = company.id;
        other.companyId = company.id;
        // 张三 and 李四 share 销售部 while 王五 sits in 财务部; this split decides which documents reach 张三's
        // company page.
        me.departmentId = colleague.departmentId = Store.addDepartment(company, "销售部", 0).id;
        other.departmentId = Store.addDepartment(company, "财务部", 0).id;
    }

    /** The document screen, from the work grid's 文档, as a controller (returning to it resumes it). */
    private ActivityController<DocMainActivity> docMain() {
        return start(module(Login.as(me), "文档"), DocMainActivity.class);
    }

    /** The page (0 personal, 1 company) of the document screen. */
    private static View page(DocMainActivity main, int index) {
        return ((FragmentPagerAdapter) main.vp.getAdapter()).getItem(index).getView();
    }

    // Nothing in the app starts the searchable list of all documents (DocumentActivity) or the
    // download screen (DocumentDownLoadActivity02): they are built as the first would open the second.
    @Test
    public void listsPersonalAndCompanyDocumentsByType() {
        DocRoutes.Category rules = DocRoutes.addCategory(company, "制度");
        DocRoutes.Category reports = DocRoutes.addCategory(company, "报告");
        // Of these five documents, 张三's personal page shows only his own and the company page only
        // 李四's two. 王五's documents, from 财务部, appear on neither page.
        DocRoutes.addDocument(me, rules, "员工手册", "第一章", "1", null, null);
        DocRoutes.addDocument(colleague, rules, "报销制度", "发票", "3", null, null);
        DocRoutes.addDocument(colleague, reports, "销售周报", "本周", "2", null, null);
        DocRoutes.addDocument(other, reports, "财务报表", "月度", "2", null, null);
        DocRoutes.addDocument(other, rules, "私人笔记", "草稿", "1", null, null);

        DocMainActivity main = docMain().get();
        ListView mine = page(main, 0).findViewById(R.id.lv);
        ListView shared = page(main, 1).findViewById(R.id.lv);
        // The two pages load independently, so the test waits for both counts together before
        // reading any row.
        BackendRule.waitUntil(() -> count(mine) == 1 && count(shared) == 2);
        assertEquals(List.of("员工手册"), texts(mine, R.id.item_tv_type_name));
        // The company page lists 销售周报 before 报销制度, the reverse of the order they were added, so
        // the row at index 1 tapped below is 报销制度.
        assertEquals(List.of("销售周报", "报销制度"), texts(shared, R.id.item_tv_type_name));
        assertEquals(List.of("报告", "制度"), texts(shared, R.id.item_tv_type));

        main.findViewById(R.id.titlebar_title04).performClick();
        shared.performItemClick(row(shared, 1), 1, 1);
        DocDetailActivity detail = next(main, DocDetailActivity.class);
        waitForText(detail, R.id.tv_docname, "报销制度");
        assertEquals("制度", text(detail, R.id.tv_doctype));
        assertEquals("李四", text(detail, R.id.tv_create_man));
        assertEquals("发票", text(detail, R.id.tv_content));
        // The edit action stays hidden on a document of 李四's; on a document of 张三's own it is
        // shown.
        assertEquals(View.GONE, detail.findViewById(R.id.titlebar_right_Txt).getVisibility());
        // a tap on the filtered list opens the document tapped
        ((TextView) page(main, 1).findViewById(R.id.et_search)).setText("制度");
        shared.performItemClick(row(shared, 0), 0, 0);
        waitForText(next(main, DocDetailActivity.class), R.id.tv_docname, "报销制度");

        DocumentActivity all = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        ListView found = all.findViewById(R.id.lv_document);
        // The full list holds the three documents of 张三 and 李四, newest added first, and none of
        // 王五's.
        waitForRows(found, 3);
        assertEquals(List.of("销售周报", "报销制度", "员工手册"), texts(found, R.id.tv_document_name));
        type(all, R.id.et_search, "制度");
        ((TextView) all.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(found, 1);
        assertEquals("李四", text(row(found, 0), R.id.tv_name));
    }

    @Test
    public void addsATypeAndADocumentThenEditsIt() {
        ActivityController<DocMainActivity> main = docMain();
        main.get().findViewById(R.id.titlebar_right_Img).performClick();
        AddDocmentActivity add = next(main.get(), AddDocmentActivity.class);
        type(add, R.id.et_doc_name, "员工手册");
        type(add, R.id.et_doc_content, "第一章 考勤");
        add.findViewById(R.id.tv_type).performClick();
        // The type list is started through a controller so it can be paused and resumed once the
        // new type has been saved.
        ActivityController<AddDocTypeActivity> types = start(add, AddDocTypeActivity.class);
        types.get().findViewById(R.id.titlebar_right_ll).performClick();
        AddTypeActivity addType = next(types.get(), AddTypeActivity.class);
        type(addType, R.id.et_doc_type, "制度");
        addType.findViewById(R.id.btn_complete).performClick();
        BackendRule.waitUntil(addType::isFinishing);
        // After the resume the type just added is the list's only row, which the tap below picks.
        types.pause().resume();
        ListView list = types.get().findViewById(R.id.lv);
        list.performItemClick(row(list, 0), 0, 0);
        // Hands the type list's result back to the add form, which then shows the chosen type's
        // name.
        returnResult(add, types.get());
        assertEquals("制度", text(add, R.id.tv_type));
        add.findViewById(R.id.tv_quanxian).performClick();
        // Picks permission entry tv_03, which the edit form later reads back as 公司可见.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_03).performClick();
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(add::isFinishing);

        main.pause().resume();
        ListView mine = page(main.get(), 0).findViewById(R.id.lv);
        ListView shared = page(main.get(), 1).findViewById(R.id.lv);
        // With that permission the new document shows on both the personal page and the company
        // page.
        BackendRule.waitUntil(() -> count(mine) == 1 && count(shared) == 1);
        assertEquals("制度", text(row(mine, 0), R.id.item_tv_type));
        mine.performItemClick(row(mine, 0), 0, 0);
        DocDetailActivity detail = next(main.get(), DocDetailActivity.class);
        waitForText(detail, R.id.tv_content, "第一章 考勤");
        assertEquals("张三", text(detail, R.id.tv_create_man));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.titlebar_right_Txt).getVisibility());
        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        EditDocmentActivity edit = next(detail, EditDocmentActivity.class);
        assertEquals("员工手册", text(edit, R.id.et_doc_name));
        assertEquals("公司可见", text(edit, R.id.tv_quanxian));
        type(edit, R.id.et_doc_name, "员工手册（修订）");
        edit.findViewById(R.id.tv_quanxian).performClick();
        // Switching to entry tv_01 takes the document off the company page, which then shows its
        // no-data view, while the personal page keeps it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_01).performClick();
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);

        // The list views taken before the first resume are read again here.
        main.pause().resume();
        BackendRule.waitUntil(() -> count(mine) == 1 && text(row(mine, 0), R.id.item_tv_type_name).equals("员工手册（修订）"));
        BackendRule.waitUntil(() -> page(main.get(), 1).findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shared.getVisibility());
        assertEquals(View.GONE, page(main.get(), 0).findViewById(R.id.ll_noData).getVisibility());
    }

    @Test
    public void opensAndDownloadsAnUploadedDocument() throws Exception {
        // These are the file's bytes; they are served back through the URL the app opens and
        // compared byte for byte at the end.
        byte[] pdf = "%PDF-1.4 销售周报".getBytes(StandardCharsets.UTF_8);
        DocRoutes.addDocument(colleague, DocRoutes.addCategory(company, "报告"), "销售周报", "本周", "3", "周报.pdf", pdf);
        Login.as(me);
        DocumentActivity all = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        ListView found = all.findViewById(R.id.lv_document);
        found.performItemClick(row(found, 0), 1, 1);
        // The row tap starts an ACTION_VIEW intent whose data string is the file's URL.
        Intent view = BackendRule.waitForStartedActivity(all);
        assertEquals(Intent.ACTION_VIEW, view.getAction());

        // The download screen is given that URL as its url extra and must load exactly that URL in
        // its WebView.
        Intent download = new Intent().putExtra("url", view.getDataString());
        DocumentDownLoadActivity02 screen = Robolectric.buildActivity(DocumentDownLoadActivity02.class, download).setup().get();
        String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(view.getDataString(), url);
        // Opening the URL must return the stored bytes unchanged.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(pdf, in.readAllBytes());
        }
    }

    @Test
    public void addingNeedsATitleATypeAContentAndATypeName() {
        DocRoutes.addCategory(company, "制度");
        DocMainActivity main = docMain().get();
        main.findViewById(R.id.titlebar_right_Img).performClick();
        AddDocmentActivity add = next(main, AddDocmentActivity.class);
        // With nothing filled in, saving names the missing title first; once there is a title it
        // names the category, and once there is a category it names the content.
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("文档标题为空", BackendRule.waitForToast());
        type(add, R.id.et_doc_name, "员工手册");
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请选择文档类别", BackendRule.waitForToast());

        add.findViewById(R.id.tv_type).performClick();
        // Here the type list comes from next() rather than a controller, since no reload is
        // needed. The category seeded above is its row 0.
        AddDocTypeActivity types = next(add, AddDocTypeActivity.class);
        types.findViewById(R.id.titlebar_right_ll).performClick();
        AddTypeActivity addType = next(types, AddTypeActivity.class);
        // An empty type name is refused; the test then goes on with the type list it already
        // holds.
        addType.findViewById(R.id.btn_complete).performClick();
        assertEquals("文档种类不能为空", BackendRule.waitForToast());
        ListView list = types.findViewById(R.id.lv);
        list.performItemClick(row(list, 0), 0, 0);
        returnResult(add, types);
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("文档内容不能为空！", BackendRule.waitForToast());
        // After three refusals the form is still open and no document was stored.
        assertFalse(add.isFinishing());
        assertEquals(0, DocRoutes.documents.size());
    }

    @Test
    public void showsATitleAndContentWithBracketsAsWritten() {
        DocRoutes.addDocument(me, DocRoutes.addCategory(company, "制度"), "员工手册[草稿]", "第一章 [总则]", "1", null, null);
        DocMainActivity main = docMain().get();
        ListView mine = page(main, 0).findViewById(R.id.lv);
        mine.performItemClick(row(mine, 0), 0, 0);
        DocDetailActivity detail = next(main, DocDetailActivity.class);
        waitForText(detail, R.id.tv_docname, "员工手册[草稿]");
        assertEquals("第一章 [总则]", text(detail, R.id.tv_content));
    }

    @Test
    public void deletesATypeAndADocument() {
        DocRoutes.Category rules = DocRoutes.addCategory(company, "制度");
        DocRoutes.addCategory(company, "报告");
        DocRoutes.addDocument(me, rules, "员工手册", "第一章", "1", null, null);
        DocMainActivity main = docMain().get();
        ListView mine = page(main, 0).findViewById(R.id.lv);
        mine.performItemClick(row(mine, 0), 0, 0);
        DocDetailActivity detail = next(main, DocDetailActivity.class);
        waitForText(detail, R.id.tv_docname, "员工手册");
        // The owner's detail screen shows the edit action, which leads to the form that can
        // delete.
        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        EditDocmentActivity edit = next(detail, EditDocmentActivity.class);

        // The type list opened from the edit form can delete: tapping a row's holder view asks for
        // confirmation, and tv_right confirms.
        edit.findViewById(R.id.img_open_type).performClick();
        AddDocTypeActivity types = next(edit, AddDocTypeActivity.class);
        ListView list = types.findViewById(R.id.lv);
        // Row 1 is 报告, the second category added; deleting it leaves only 制度, which the document
        // uses.
        row(list, 1).findViewById(R.id.holder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        waitForRows(list, 1);
        assertEquals(List.of("制度"), texts(list, R.id.item_tv_name));

        // Once confirmed, deleting the document lands on a fresh DocMainActivity whose personal
        // page shows its no-data view.
        edit.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        DocMainActivity again = next(edit, DocMainActivity.class);
        BackendRule.waitUntil(() -> page(again, 0).findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page(again, 0).findViewById(R.id.lv).getVisibility());
    }
}
