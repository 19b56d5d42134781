/*
 * Contract for turning request pieces into transport form: joining paths and values, encoding
 * query maps and bodies, and converting chat, issue, section, conversation and parameter
 * collections into payload objects.
 */
package app.analytics;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface PayloadEncoder {

    String joinPath(String basePath, String additionalPath);

    String joinValues(Collection collection);

    String encodeQuery(Map<String, Object> query);

    Object encodeBody(Map<String, Object> body);

    String encodeItems(List<ChatMessage> items);

    Object buildEntries(List<IssueItem> items);

    Object buildParams(Map<String, Serializable> items);

    Object buildSections(List<SectionItem> items);

    Object buildEvents(List<ConversationItem> items);
}
