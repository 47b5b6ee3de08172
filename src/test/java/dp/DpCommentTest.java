/*
 * Drives CommentApi on the SDK started from the test config. A comment added to group 7101 comes
 * back with code 0, its text and an id. Deleting that id succeeds once, while a second delete and
 * a blank comment are each refused with their own code.
 */
package dp;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.dp.core.api.req.CommentApi;
import com.bytedance.sdk.dp.core.api.rsp.AddCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.DeleteCommentRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Writing and deleting comments from the comment panels. */
@RunWith(RobolectricTestRunner.class)
public class DpCommentTest extends DpTestBase {

    @Test
    public void aWrittenCommentCanBeDeletedOnceAndAnEmptyOneIsRefused() throws Exception {
        assertEquals("true", startSdk("noun_dp_config.json")[0]);
        DpDramaTest.Wait<AddCommentRsp> add = new DpDramaTest.Wait<>();
        CommentApi.addComment(7101L, "Lovely pots", add);
        add.await();
        assertEquals(0, add.code);
        assertEquals("Lovely pots", add.rsp.getComment_text());

        DpDramaTest.Wait<DeleteCommentRsp> delete = new DpDramaTest.Wait<>();
        CommentApi.deleteComment(add.rsp.getComment_id(), delete);
        delete.await();
        assertEquals(add.rsp.getComment_id(), delete.rsp.getComment_id());

        // The same id deleted a second time must give 2010, so the first delete really took
        // effect.
        DpDramaTest.Wait<DeleteCommentRsp> again = new DpDramaTest.Wait<>();
        CommentApi.deleteComment(add.rsp.getComment_id(), again);
        assertEquals(2010, again.await().code);

        DpDramaTest.Wait<AddCommentRsp> empty = new DpDramaTest.Wait<>();
        // A text of a single space counts as empty and is expected to give 2009.
        CommentApi.addComment(7101L, " ", empty);
        assertEquals(2009, empty.await().code);
    }
}
