/*
 * Defines the asset-tracking messages as protobuf lite types. AssetRequestList and AssetUpdateList
 * each carry repeated AssetRequest or AssetUpdate entries, AssetUpdate nests repeated Tag,
 * ZoneEvent and MapEvent messages, and AllAssetRequest stands alone with two strings. Each message
 * class pairs a read-only OrBuilder interface with a Builder, offers static parse entry points,
 * and answers the runtime's per-type requests through dynamicMethod, which creates, freezes,
 * visits and stream-parses instances. Each message class keeps a frozen DEFAULT_INSTANCE built at
 * class load, and both parsing and newBuilder start from it. Builders call copyOnWrite before
 * every change. writeTo and getSerializedSize apply the same rules: a scalar at its zero value or
 * an empty string is skipped, and every repeated entry is written with its own tag.
 */
package com.valrorio.meridian;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Outer holder type: its only own member is the empty extension hook, and the message, builder,
 * view and enum types below are its static nested members, reached as trackProto.AssetUpdate and
 * so on.
 */
public final class trackProto {
    /**
     * Leaves the registry untouched because none of the nested messages declares extensions; the
     * parse overloads that take a registry only pass it down to nested message reads.
     */
    public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by AssetRequestList and its Builder, so code can inspect either form
     * the same way; index arguments follow java.util.List rules, and an index outside 0..count-1
     * throws IndexOutOfBoundsException.
     */
    public interface AssetRequestListOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */
        java.util.List<com.valrorio.meridian.trackProto.AssetRequest> 
        getAssetRequestsList();
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */
        com.valrorio.meridian.trackProto.AssetRequest getAssetRequests(int index);
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */
        int getAssetRequestsCount();
    }
    /**
     * Protobuf type {@code com.valrorio.meridian.AssetRequestList}
     */
    public  static final class AssetRequestList extends
            com.google.protobuf.GeneratedMessageLite<
                    AssetRequestList, AssetRequestList.Builder> implements
            AssetRequestListOrBuilder {
        /**
         * Starts with the shared empty list rather than a new ArrayList, so an instance that never
         * receives entries allocates no list; the first add goes through
         * ensureAssetRequestsIsMutable, which makes a private copy.
         */
        public AssetRequestList() {
            assetRequests_ = emptyProtobufList();
        }
        /**
         * Wire number of asset_requests; with wire type 2 (length-delimited) it gives the tag
         * matched in MERGE_FROM_STREAM: 1 << 3 | 2 = 10.
         */
        public static final int ASSET_REQUESTS_FIELD_NUMBER = 1;
        /**
         * Backing list for field 1. It can be the shared empty list or a list frozen by
         * MAKE_IMMUTABLE, so every mutator below calls ensureAssetRequestsIsMutable before
         * touching it; the getters hand out this same object, not a copy.
         */
        public com.google.protobuf.Internal.ProtobufList<AssetRequest> assetRequests_;
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */
        @Override
        public  java.util.List<AssetRequest> getAssetRequestsList() {
            // Returns the backing list itself, so the caller sees later changes made through this
            // message; after MAKE_IMMUTABLE has run, the list refuses writes.
            return assetRequests_;
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */
        public  java.util.List<? extends com.valrorio.meridian.trackProto.AssetRequestOrBuilder>
        getAssetRequestsOrBuilderList() {
            // Returns the same list under the OrBuilder element type; each element is a built
            // AssetRequest, which implements AssetRequestOrBuilder.
            return assetRequests_;
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */
        @Override
        public  int getAssetRequestsCount() {
            // The count is the live list size, so it changes as entries are added or removed
            // through this message.
            return assetRequests_.size();
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */
        @Override
        public  com.valrorio.meridian.trackProto.AssetRequest getAssetRequests(int index) {
            // Bounds checking is left to the list: an index outside 0..size-1 throws instead of
            // returning a default message.
            return assetRequests_.get(index);
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */
        public  com.valrorio.meridian.trackProto.AssetRequestOrBuilder getAssetRequestsOrBuilder(
                int index) {
            // Same element as getAssetRequests, returned through the view interface.
            return assetRequests_.get(index);
        }
        /**
         * Copy-on-first-write guard: the initial shared empty list and any list frozen by
         * MAKE_IMMUTABLE reject add, set and remove, so they are replaced by a modifiable copy
         * first. Once copied, later calls find the list modifiable and do nothing.
         */
        public final void ensureAssetRequestsIsMutable() {
            if (!assetRequests_.isModifiable()) {
                assetRequests_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(assetRequests_);
            }
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */

        public void setAssetRequests(
                int index, AssetRequest value) {
            // Null is rejected before the list is copied or changed, so a failed call leaves the
            // field as it was.
            java.util.Objects.requireNonNull(value);
            ensureAssetRequestsIsMutable();
            assetRequests_.set(index, value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */

        public void setAssetRequests(
                int index, AssetRequest.Builder builderForValue) {
            // set cannot grow the list: the index must already hold an entry, or the list throws.
            ensureAssetRequestsIsMutable();
            // The builder is built at this moment and the resulting message is stored; a null
            // builder fails on the build call because there is no requireNonNull here.
            assetRequests_.set(index, builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */

        public void addAssetRequests(AssetRequest value) {
            // Appends at the end; duplicate entries are kept and each one is later written as its
            // own field 1.
            java.util.Objects.requireNonNull(value);
            ensureAssetRequestsIsMutable();
            assetRequests_.add(value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */

        public void addAssetRequests(
                int index, AssetRequest value) {
            java.util.Objects.requireNonNull(value);
            ensureAssetRequestsIsMutable();
            // Inserts and shifts later entries right; index may equal the current size to append,
            // and anything larger throws.
            assetRequests_.add(index, value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */

        public void addAssetRequests(
                AssetRequest.Builder builderForValue) {
            ensureAssetRequestsIsMutable();
            // Appends whatever the builder produces at this moment.
            assetRequests_.add(builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */

        public void addAssetRequests(
                int index, AssetRequest.Builder builderForValue) {
            ensureAssetRequestsIsMutable();
            // Same insertion rules as the message overload, with the value taken from
            // builderForValue.build().
            assetRequests_.add(index, builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */

        public void addAllAssetRequests(
                Iterable<? extends AssetRequest> values) {
            // The list must be modifiable before the runtime helper adds to it in place.
            ensureAssetRequestsIsMutable();
            // Appends each value in iteration order through the runtime helper.
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, assetRequests_);
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */

        public void clearAssetRequests() {
            // Points the field at the shared empty list rather than clearing in place, which would
            // fail on a frozen list and would cost a copy.
            assetRequests_ = emptyProtobufList();
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
         */

        public void removeAssetRequests(int index) {
            // Removing from a frozen list would throw, so the guard runs first.
            ensureAssetRequestsIsMutable();
            // Uses the int overload of List.remove, so this removes by position and shifts later
            // entries left.
            assetRequests_.remove(index);
        }

        /**
         * Writes each entry as a length-delimited field 1 in list order. An empty list writes
         * nothing, so an empty AssetRequestList is zero bytes. The bytes must total what
         * getSerializedSize reports, because a parent that embeds this message writes that number
         * as the length prefix.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < assetRequests_.size(); i++) {
                output.writeMessage(1, assetRequests_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            // memoizedSerializedSize holds -1 until the first computation, and from then on the
            // cached total is returned without walking the list.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Each entry costs its tag byte, a varint length prefix and the entry's own size: an
            // entry whose own size is 5 adds 1 + 1 + 5 = 7 bytes.
            for (int i = 0; i < assetRequests_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(1, assetRequests_.get(i));
            }
            // Later calls return this cached total from the check at the top.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses one whole buffer into a new message, using DEFAULT_INSTANCE as the prototype;
         * malformed input surfaces as InvalidProtocolBufferException.
         */
        public static AssetRequestList parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return (AssetRequestList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * The registry is handed to the nested AssetRequest reads in MERGE_FROM_STREAM.
         */
        public static AssetRequestList parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (AssetRequestList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Byte-array form of the same whole-buffer parse.
         */
        public static AssetRequestList parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return (AssetRequestList) com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static AssetRequestList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (AssetRequestList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream until it ends and treats everything as one message; an IOException from
         * the stream propagates to the caller.
         */
        public static AssetRequestList parseFrom(InputStream input) throws IOException {
            return (AssetRequestList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AssetRequestList parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AssetRequestList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages
         * written back-to-back with their lengths can be read one by one from the same stream.
         */
        public static AssetRequestList parseDelimitedFrom(InputStream input) throws IOException {
            return (AssetRequestList) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AssetRequestList parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AssetRequestList) GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses from a CodedInputStream that the caller created and controls.
         */
        public static AssetRequestList parseFrom(CodedInputStream input) throws IOException {
            return (AssetRequestList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AssetRequestList parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AssetRequestList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Returns a builder over the frozen default; nothing is copied until the first setter
         * calls copyOnWrite.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Starts from the default and merges prototype into it; because the builder's list starts
         * empty, the result holds exactly the entries of prototype.
         */
        public static Builder newBuilder(AssetRequestList prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code com.valrorio.meridian.AssetRequestList}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        AssetRequestList, Builder> implements
                AssetRequestListOrBuilder {
            /**
             * Gives the default instance to the base builder as the starting value; copyOnWrite
             * copies it before the first change.
             */
            public Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
             */
            @Override
            public  java.util.List<AssetRequest> getAssetRequestsList() {
                // Wraps the current instance's list in an unmodifiable view, so edits have to go
                // through the builder methods that call copyOnWrite first.
                return java.util.Collections.unmodifiableList(
                        instance.getAssetRequestsList());
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
             */
            @Override
            public  int getAssetRequestsCount() {
                // Reads from the current instance and never triggers a copy.
                return instance.getAssetRequestsCount();
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
             */
            @Override
            public  AssetRequest getAssetRequests(int index) {
                return instance.getAssetRequests(index);
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
             */
            public Builder setAssetRequests(
                    int index, AssetRequest value) {
                // copyOnWrite runs before delegating, so the message the builder currently holds,
                // whether the shared default or one already returned by build, is swapped for a
                // private copy instead of being changed.
                copyOnWrite();
                instance.setAssetRequests(index, value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
             */
            public Builder setAssetRequests(
                    int index, AssetRequest.Builder builderForValue) {
                // Same copy-then-delegate order; the nested builder is built inside the instance
                // method.
                copyOnWrite();
                instance.setAssetRequests(index, builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
             */
            public Builder addAssetRequests(AssetRequest value) {
                copyOnWrite();
                // Null checking happens in the instance method, after the copy.
                instance.addAssetRequests(value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
             */
            public Builder addAssetRequests(
                    int index, AssetRequest value) {
                copyOnWrite();
                // Insertion rules of the instance method apply: index 0..count is allowed,
                // anything else throws.
                instance.addAssetRequests(index, value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
             */
            public Builder addAssetRequests(
                    AssetRequest.Builder builderForValue) {
                copyOnWrite();
                // Copy first, then append the built entry.
                instance.addAssetRequests(builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
             */
            public Builder addAssetRequests(
                    int index, AssetRequest.Builder builderForValue) {
                copyOnWrite();
                // Copy first, then insert the built entry at index.
                instance.addAssetRequests(index, builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
             */
            public Builder addAllAssetRequests(
                    Iterable<? extends AssetRequest> values) {
                copyOnWrite();
                // Copy first; the instance method then makes its list modifiable and appends every
                // value.
                instance.addAllAssetRequests(values);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
             */
            public Builder clearAssetRequests() {
                copyOnWrite();
                // After the copy the instance's list becomes the shared empty list again.
                instance.clearAssetRequests();
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetRequest asset_requests = 1;</code>
             */
            public Builder removeAssetRequests(int index) {
                copyOnWrite();
                // Copy first, then remove by position.
                instance.removeAssetRequests(index);
                return this;
            }
        }
        /**
         * Single entry point the lite runtime uses for per-type operations, chosen by method. arg0
         * and arg1 depend on the operation: a visitor and the other message for VISIT, a
         * CodedInputStream and a registry for MERGE_FROM_STREAM. An operation not listed throws
         * UnsupportedOperationException.
         */
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Fresh blank instance with the empty list, used as a starting point when
                    // parsing and by builders.
                    return new AssetRequestList();
                }
                case IS_INITIALIZED: {
                    // Answers with the default instance without looking at any field, so no
                    // presence check is done for this type.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the backing list; this is what makes the next
                    // ensureAssetRequestsIsMutable call copy it.
                    assetRequests_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    // Hands this list and the other message's list to the visitor, which decides
                    // the combined result, and stores the visitor's return as the new field value.
                    Visitor visitor = (Visitor) arg0;
                    AssetRequestList other = (AssetRequestList) arg1;
                    assetRequests_ = visitor.visitList(assetRequests_, other.assetRequests_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // Reads tags until the stream reports its end and merges them into this
                    // instance, so entries already present stay and parsed entries are appended
                    // after them.
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of the input, which is why case 0 ends
                            // the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 10 is field 1, wire type 2. The list is copied first if it
                                // is still the shared empty or frozen list, and then one nested
                                // AssetRequest is read with the caller's registry and appended.
                                case 10:
                                    if (!assetRequests_.isModifiable()) {
                                        assetRequests_ = GeneratedMessageLite.mutableCopy(assetRequests_);
                                    }
                                    assetRequests_.add(input.readMessage(AssetRequest.parser(), extensionRegistry));
                                    break;
                                default:
                                    // Any other tag is skipped and its data discarded, so input
                                    // with fields this type does not know still parses; skipField
                                    // returns false only for an end-group tag, which also ends the
                                    // loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so the parse error is
                            // wrapped in a RuntimeException with this partly filled instance
                            // attached to it.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Other I/O failures are turned into an InvalidProtocolBufferException
                            // with the same message and the partial instance attached, so both
                            // paths carry the same exception type inside the RuntimeException.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // The parsed data now lives in this instance; the break leads to the shared
                    // return at the end of the method.
                    break;
                }
                case GET_DEFAULT_INSTANCE: {
                    // Breaks to the final return, which answers with DEFAULT_INSTANCE.
                    break;
                }
                case GET_PARSER: {
                    // Creates one parser per class lazily with double-checked locking: the
                    // volatile read lets the unlocked first check see a fully built parser, and
                    // the class lock stops two threads from both creating one.
                    if (PARSER == null) {
                        synchronized (AssetRequestList.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<AssetRequestList>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
            // Reached by MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE, which both break out of the
            // switch.
            return DEFAULT_INSTANCE;
        }


        /**
         * Shared empty prototype from which the parse methods and newBuilder start, and whose
         * values the clear methods restore; it must stay empty.
         */
        public static final AssetRequestList DEFAULT_INSTANCE;
        static {
            // Created and frozen when the class loads; makeImmutable runs the MAKE_IMMUTABLE case,
            // which freezes its empty list.
            DEFAULT_INSTANCE = new AssetRequestList();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static AssetRequestList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Written only inside the synchronized block of GET_PARSER; volatile so that threads
         * reading it outside the lock see the finished parser.
         */
        public static volatile com.google.protobuf.Parser<AssetRequestList> PARSER;

        public static com.google.protobuf.Parser<AssetRequestList> parser() {
            // getParserForType reaches the GET_PARSER case, so all callers share the single lazily
            // created parser.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of AssetRequest shared with its Builder. The enum field is offered both as
     * its raw int and as a ResourceType constant, and each string both as a String and as UTF-8
     * bytes.
     */
    public interface AssetRequestOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>.com.valrorio.meridian.AssetRequest.ResourceType resource_type = 1;</code>
         */
        int getResourceTypeValue();
        /**
         * <code>.com.valrorio.meridian.AssetRequest.ResourceType resource_type = 1;</code>
         */
        com.valrorio.meridian.trackProto.AssetRequest.ResourceType getResourceType();

        /**
         * <code>string location_id = 2;</code>
         */
        String getLocationId();
        /**
         * <code>string location_id = 2;</code>
         */
        com.google.protobuf.ByteString
        getLocationIdBytes();

        /**
         * <code>repeated string resource_ids = 3;</code>
         */
        java.util.List<String>
        getResourceIdsList();
        /**
         * <code>repeated string resource_ids = 3;</code>
         */
        int getResourceIdsCount();
        /**
         * <code>repeated string resource_ids = 3;</code>
         */
        String getResourceIds(int index);
        /**
         * <code>repeated string resource_ids = 3;</code>
         */
        com.google.protobuf.ByteString
        getResourceIdsBytes(int index);
    }
    /**
     * Protobuf type {@code com.valrorio.meridian.AssetRequest}
     */
    public  static final class AssetRequest extends
            com.google.protobuf.GeneratedMessageLite<
                    AssetRequest, AssetRequest.Builder> implements
            AssetRequestOrBuilder {
        /**
         * Strings start empty, not null: writeTo, getSerializedSize and VISIT all call isEmpty on
         * them, and empty is also the value that counts as absent on the wire.
         */
        public AssetRequest() {
            locationId_ = "";
            resourceIds_ = emptyProtobufList();
        }
        /**
         * Protobuf enum {@code com.valrorio.meridian.AssetRequest.ResourceType}
         */
        public enum ResourceType
                implements com.google.protobuf.Internal.EnumLite {
            /**
             * <code>LOCATION = 0;</code>
             */
            LOCATION(0),
            /**
             * <code>TAG = 1;</code>
             */
            TAG(1),
            /**
             * <code>FLOOR = 2;</code>
             */
            FLOOR(2),
            /**
             * <code>LABEL = 3;</code>
             */
            LABEL(3),
            /**
             * <code>ZONE = 4;</code>
             */
            ZONE(4),
            /**
             * Stands for wire numbers outside 0..4; getResourceType returns it instead of null
             * when resourceType_ holds such a number, and its own number is -1.
             */
            UNRECOGNIZED(-1),
            ;

            /**
             * <code>LOCATION = 0;</code>
             */
            public static final int LOCATION_VALUE = 0;
            /**
             * <code>TAG = 1;</code>
             */
            public static final int TAG_VALUE = 1;
            /**
             * <code>FLOOR = 2;</code>
             */
            public static final int FLOOR_VALUE = 2;
            /**
             * <code>LABEL = 3;</code>
             */
            public static final int LABEL_VALUE = 3;
            /**
             * <code>ZONE = 4;</code>
             */
            public static final int ZONE_VALUE = 4;


            /**
             * Returns the wire number given to the constant; for UNRECOGNIZED that is -1.
             */
            public final int getNumber() {
                return value;
            }

            /**
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static ResourceType valueOf(int value) {
                // Alias of forNumber with the same null result for unknown numbers.
                return forNumber(value);
            }

            public static ResourceType forNumber(int value) {
                // Maps 0..4 to the named constants and every other number, -1 included, to null;
                // getResourceType turns that null into UNRECOGNIZED.
                switch (value) {
                    case 0: return LOCATION;
                    case 1: return TAG;
                    case 2: return FLOOR;
                    case 3: return LABEL;
                    case 4: return ZONE;
                    default: return null;
                }
            }

            public static com.google.protobuf.Internal.EnumLiteMap<ResourceType>
            internalGetValueMap() {
                // Exposes the number-to-constant lookup as an EnumLiteMap for runtime code that
                // handles enums generically.
                return internalValueMap;
            }
            private static final com.google.protobuf.Internal.EnumLiteMap<
                    ResourceType> internalValueMap =
                    new com.google.protobuf.Internal.EnumLiteMap<ResourceType>() {
                        public ResourceType findValueByNumber(int number) {
                            // Delegates to forNumber, so unknown numbers again yield null.
                            return ResourceType.forNumber(number);
                        }
                    };


            /**
             * Wire number fixed when the constant is created.
             */
            private final int value;

            private ResourceType(int value) {
                this.value = value;
            }
        }

        /**
         * Field 1 as an enum is sent as a varint (wire type 0), giving the tag 8 matched in
         * MERGE_FROM_STREAM.
         */
        public static final int RESOURCE_TYPE_FIELD_NUMBER = 1;
        /**
         * Raw wire number kept as an int, so a number with no constant survives a parse and is
         * written back unchanged; 0 (LOCATION) is the default and is not written.
         */
        public int resourceType_;
        /**
         * <code>.com.valrorio.meridian.AssetRequest.ResourceType resource_type = 1;</code>
         */
        @Override
        public  int getResourceTypeValue() {
            // Returns the stored number even when no constant matches it.
            return resourceType_;
        }
        /**
         * <code>.com.valrorio.meridian.AssetRequest.ResourceType resource_type = 1;</code>
         */
        @Override
        public  ResourceType getResourceType() {
            // Example: a stored 7 makes forNumber return null, so the caller gets UNRECOGNIZED; a
            // stored 2 gives FLOOR.
            ResourceType result = ResourceType.forNumber(resourceType_);
            return result == null ? ResourceType.UNRECOGNIZED : result;
        }
        /**
         * <code>.com.valrorio.meridian.AssetRequest.ResourceType resource_type = 1;</code>
         */

        public void setResourceTypeValue(int value) {
            // Stores the number as given; nothing checks it against the enum, so any int is
            // accepted.
            resourceType_ = value;
        }
        /**
         * <code>.com.valrorio.meridian.AssetRequest.ResourceType resource_type = 1;</code>
         */

        public void setResourceType(ResourceType value) {
            // Null is rejected before the field changes.
            java.util.Objects.requireNonNull(value);

            // Stores the constant's wire number; passing UNRECOGNIZED stores -1.
            resourceType_ = value.getNumber();
        }
        /**
         * <code>.com.valrorio.meridian.AssetRequest.ResourceType resource_type = 1;</code>
         */

        public void clearResourceType() {

            // Back to 0, LOCATION, which writeTo and getSerializedSize treat as absent.
            resourceType_ = 0;
        }

        /**
         * Field 2, length-delimited, hence tag 18: 2 << 3 | 2.
         */
        public static final int LOCATION_ID_FIELD_NUMBER = 2;
        /**
         * Never null: the constructor sets an empty string and both setters reject null.
         */
        public String locationId_;
        /**
         * <code>string location_id = 2;</code>
         */
        @Override
        public  String getLocationId() {
            // Returns the stored String; the empty string means unset.
            return locationId_;
        }
        /**
         * <code>string location_id = 2;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getLocationIdBytes() {
            // Encodes the string to UTF-8 on each call; nothing is cached.
            return com.google.protobuf.ByteString.copyFromUtf8(locationId_);
        }
        /**
         * <code>string location_id = 2;</code>
         */

        public void setLocationId(
                String value) {
            // Null is rejected with NullPointerException before assignment; an empty string is
            // accepted and makes the field absent on the wire.
            java.util.Objects.requireNonNull(value);

            locationId_ = value;
        }
        /**
         * <code>string location_id = 2;</code>
         */

        public void clearLocationId() {

            // Restores the default's value, which the constructor set to the empty string.
            locationId_ = getDefaultInstance().getLocationId();
        }
        /**
         * <code>string location_id = 2;</code>
         */

        public void setLocationIdBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Bytes that are not valid UTF-8 are rejected before the assignment, so bad input
            // leaves the field unchanged; valid bytes are decoded into a String.
            checkByteStringIsUtf8(value);

            locationId_ = value.toStringUtf8();
        }

        /**
         * Field 3, each entry length-delimited, giving tag 26; since 26 is below 128, the tag fits
         * in one varint byte.
         */
        public static final int RESOURCE_IDS_FIELD_NUMBER = 3;
        /**
         * Same sharing rules as the other repeated fields: it can be the shared empty list or a
         * frozen list until ensureResourceIdsIsMutable copies it.
         */
        public com.google.protobuf.Internal.ProtobufList<String> resourceIds_;
        /**
         * <code>repeated string resource_ids = 3;</code>
         */
        @Override
        public  java.util.List<String>
        getResourceIdsList() {
            // Returns the backing list, not a copy.
            return resourceIds_;
        }
        /**
         * <code>repeated string resource_ids = 3;</code>
         */
        @Override
        public  int getResourceIdsCount() {
            // The count is the live list size.
            return resourceIds_.size();
        }
        /**
         * <code>repeated string resource_ids = 3;</code>
         */
        @Override
        public  String getResourceIds(int index) {
            // An index outside 0..size-1 throws from the list.
            return resourceIds_.get(index);
        }
        /**
         * <code>repeated string resource_ids = 3;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getResourceIdsBytes(int index) {
            // Encodes the chosen entry to UTF-8 on each call; a bad index throws from get before
            // any encoding.
            return com.google.protobuf.ByteString.copyFromUtf8(
                    resourceIds_.get(index));
        }
        /**
         * Copy-on-first-write guard for resourceIds_, needed because the initial and frozen lists
         * refuse changes.
         */
        public final void ensureResourceIdsIsMutable() {
            if (!resourceIds_.isModifiable()) {
                resourceIds_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(resourceIds_);
            }
        }
        /**
         * <code>repeated string resource_ids = 3;</code>
         */

        public void setResourceIds(
                int index, String value) {
            // Null entries are rejected, because writeTo and getSerializedSize read each entry as
            // a String.
            java.util.Objects.requireNonNull(value);
            ensureResourceIdsIsMutable();
            // Replaces an existing entry; the index must already exist, so set cannot grow the
            // list.
            resourceIds_.set(index, value);
        }
        /**
         * <code>repeated string resource_ids = 3;</code>
         */

        public void addResourceIds(
                String value) {
            java.util.Objects.requireNonNull(value);
            ensureResourceIdsIsMutable();
            // Appends; duplicates are kept, and an empty string is still written as its own entry.
            resourceIds_.add(value);
        }
        /**
         * <code>repeated string resource_ids = 3;</code>
         */

        public void addAllResourceIds(
                Iterable<String> values) {
            // The list is made modifiable before the helper appends every value in order.
            ensureResourceIdsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, resourceIds_);
        }
        /**
         * <code>repeated string resource_ids = 3;</code>
         */

        public void clearResourceIds() {
            // Points at the shared empty list instead of clearing in place.
            resourceIds_ = emptyProtobufList();
        }
        /**
         * <code>repeated string resource_ids = 3;</code>
         */

        public void addResourceIdsBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // UTF-8 is checked before the list is touched, so invalid input leaves the list as it
            // was.
            checkByteStringIsUtf8(value);
            ensureResourceIdsIsMutable();
            resourceIds_.add(value.toStringUtf8());
        }

        /**
         * Fields go out in number order, each skipped at its default: resource_type 0 and an empty
         * location_id. Every resource id is written, empty ones included. getSerializedSize
         * applies the same skips, so the length a parent writes matches these bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (resourceType_ != ResourceType.LOCATION.getNumber()) {
                // Writes tag 8 and the number as a varint; a negative number such as -1 takes ten
                // bytes.
                output.writeEnum(1, resourceType_);
            }
            if (!locationId_.isEmpty()) {
                // Writes tag 18, the UTF-8 length as a varint, and then the bytes.
                output.writeString(2, getLocationId());
            }
            for (int i = 0; i < resourceIds_.size(); i++) {
                // One tag 26 per entry, in list order.
                output.writeString(3, resourceIds_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            // After the first call the cached total is returned; -1 means it has not been computed
            // yet.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (resourceType_ != ResourceType.LOCATION.getNumber()) {
                // For a type of 3 (LABEL) this adds one tag byte and one value byte, 2 in total.
                size += CodedOutputStream.computeEnumSize(1, resourceType_);
            }
            if (!locationId_.isEmpty()) {
                // computeStringSize counts the tag, the length prefix and the UTF-8 bytes: a
                // location_id of "abc" adds 1 + 1 + 3 = 5.
                size += CodedOutputStream.computeStringSize(2, getLocationId());
            }
            // Sums each entry's length prefix and bytes without tags, which are added after the
            // loop. With ids "a", "bc" and "": (1+1) + (1+2) + (1+0) = 6, and one tag byte for
            // each of the three entries makes 9.
            int dataSize = 0;
            for (int i = 0; i < resourceIds_.size(); i++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(resourceIds_.get(i));
            }
            // one tag byte per repeated entry
            size += dataSize + getResourceIdsList().size() * 1;
            // Cached so that later calls, including the parent list's computeMessageSize, skip the
            // walk.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses one whole buffer as a single AssetRequest, with DEFAULT_INSTANCE as the
         * prototype.
         */
        public static AssetRequest parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return (AssetRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * MERGE_FROM_STREAM for this type never reads the registry, so this overload parses
         * exactly like the one without it.
         */
        public static AssetRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (AssetRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Byte-array form of the whole-buffer parse.
         */
        public static AssetRequest parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return (AssetRequest) com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static AssetRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (AssetRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Consumes the stream up to its end as one message.
         */
        public static AssetRequest parseFrom(InputStream input) throws IOException {
            return (AssetRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AssetRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AssetRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length first and then that many bytes, allowing consecutive AssetRequest
         * records in one stream.
         */
        public static AssetRequest parseDelimitedFrom(InputStream input) throws IOException {
            return (AssetRequest) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AssetRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AssetRequest) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses from a caller-owned CodedInputStream.
         */
        public static AssetRequest parseFrom(CodedInputStream input) throws IOException {
            return (AssetRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AssetRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AssetRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder over the frozen default; the first setter makes a private copy.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(AssetRequest prototype) {
            // Merges prototype into a fresh builder; since the builder starts from the default,
            // its list starts empty and ends up holding the ids of prototype.
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code com.valrorio.meridian.AssetRequest}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        AssetRequest, Builder> implements
                AssetRequestOrBuilder {
            /**
             * The default instance is the starting value, copied before the first change.
             */
            public Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>.com.valrorio.meridian.AssetRequest.ResourceType resource_type = 1;</code>
             */
            @Override
            public  int getResourceTypeValue() {
                // Reads from the current instance without copying.
                return instance.getResourceTypeValue();
            }
            /**
             * <code>.com.valrorio.meridian.AssetRequest.ResourceType resource_type = 1;</code>
             */
            public Builder setResourceTypeValue(int value) {
                // copyOnWrite first keeps the default or an already built message from changing;
                // any int is then stored.
                copyOnWrite();
                instance.setResourceTypeValue(value);
                return this;
            }
            /**
             * <code>.com.valrorio.meridian.AssetRequest.ResourceType resource_type = 1;</code>
             */
            @Override
            public  ResourceType getResourceType() {
                // Unknown stored numbers come back as UNRECOGNIZED.
                return instance.getResourceType();
            }
            /**
             * <code>.com.valrorio.meridian.AssetRequest.ResourceType resource_type = 1;</code>
             */
            public Builder setResourceType(ResourceType value) {
                copyOnWrite();
                // Copy first, then the instance method rejects null and stores the constant's
                // number.
                instance.setResourceType(value);
                return this;
            }
            /**
             * <code>.com.valrorio.meridian.AssetRequest.ResourceType resource_type = 1;</code>
             */
            public Builder clearResourceType() {
                copyOnWrite();
                // Copy first, then reset to LOCATION (0).
                instance.clearResourceType();
                return this;
            }

            /**
             * <code>string location_id = 2;</code>
             */
            @Override
            public String getLocationId() {
                // Reads without copying.
                return instance.getLocationId();
            }
            /**
             * <code>string location_id = 2;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getLocationIdBytes() {
                return instance.getLocationIdBytes();
            }
            /**
             * <code>string location_id = 2;</code>
             */
            public Builder setLocationId(
                    String value) {
                copyOnWrite();
                // Copy first; the instance method rejects null.
                instance.setLocationId(value);
                return this;
            }
            /**
             * <code>string location_id = 2;</code>
             */
            public Builder clearLocationId() {
                copyOnWrite();
                // Copy first, then restore the empty string.
                instance.clearLocationId();
                return this;
            }
            /**
             * <code>string location_id = 2;</code>
             */
            public Builder setLocationIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // Copy first; UTF-8 validation happens in the instance method, after the copy.
                instance.setLocationIdBytes(value);
                return this;
            }

            /**
             * <code>repeated string resource_ids = 3;</code>
             */
            @Override
            public  java.util.List<String>
            getResourceIdsList() {
                // Read-only view of the current instance's list, so changes must go through the
                // builder.
                return java.util.Collections.unmodifiableList(
                        instance.getResourceIdsList());
            }
            /**
             * <code>repeated string resource_ids = 3;</code>
             */
            @Override
            public  int getResourceIdsCount() {
                // Count of the current instance's list.
                return instance.getResourceIdsCount();
            }
            /**
             * <code>repeated string resource_ids = 3;</code>
             */
            @Override
            public  String getResourceIds(int index) {
                // Reads one entry; a bad index throws.
                return instance.getResourceIds(index);
            }
            /**
             * <code>repeated string resource_ids = 3;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getResourceIdsBytes(int index) {
                // Encodes one entry to UTF-8.
                return instance.getResourceIdsBytes(index);
            }
            /**
             * <code>repeated string resource_ids = 3;</code>
             */
            public Builder setResourceIds(
                    int index, String value) {
                copyOnWrite();
                // Copy first, then replace the entry at an existing index.
                instance.setResourceIds(index, value);
                return this;
            }
            /**
             * <code>repeated string resource_ids = 3;</code>
             */
            public Builder addResourceIds(
                    String value) {
                copyOnWrite();
                // Copy first, then append one id.
                instance.addResourceIds(value);
                return this;
            }
            /**
             * <code>repeated string resource_ids = 3;</code>
             */
            public Builder addAllResourceIds(
                    Iterable<String> values) {
                copyOnWrite();
                // Copy first, then append every value in order.
                instance.addAllResourceIds(values);
                return this;
            }
            /**
             * <code>repeated string resource_ids = 3;</code>
             */
            public Builder clearResourceIds() {
                copyOnWrite();
                // Copy first, then point at the shared empty list.
                instance.clearResourceIds();
                return this;
            }
            /**
             * <code>repeated string resource_ids = 3;</code>
             */
            public Builder addResourceIdsBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // Copy first, then validate and append.
                instance.addResourceIdsBytes(value);
                return this;
            }
        }
        /**
         * Dispatcher the runtime calls for AssetRequest's per-type operations; the shape matches
         * the list types above, but the three fields here need their own freeze, visit and parse
         * steps.
         */
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Blank instance with empty strings and the shared empty list.
                    return new AssetRequest();
                }
                case IS_INITIALIZED: {
                    // Returns the default without inspecting any field.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Only resourceIds_ needs freezing; the other two fields are an int and a
                    // String.
                    resourceIds_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    // New builder over the default instance.
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    AssetRequest other = (AssetRequest) arg1;
                    // Presence is inferred from a non-zero value, so the visitor sees an explicit
                    // LOCATION the same as an unset type.
                    resourceType_ = visitor.visitInt(resourceType_ != 0, resourceType_,
                            other.resourceType_ != 0, other.resourceType_);
                    // An empty string is reported to the visitor as absent.
                    locationId_ = visitor.visitString(!locationId_.isEmpty(), locationId_,
                            !other.locationId_.isEmpty(), other.locationId_);
                    // The visitor decides how the two id lists combine and returns the list to
                    // keep.
                    resourceIds_ = visitor.visitList(resourceIds_, other.resourceIds_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // Only the stream is taken; arg1, the registry, is not read because no field
                    // here is a nested message.
                    CodedInputStream input = (CodedInputStream) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            // 0 marks the end of the input.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Field 1, varint: any int is stored, even one with no
                                // ResourceType constant, and a later occurrence overwrites an
                                // earlier one.
                                case 8:
                                    resourceType_ = input.readEnum();
                                    break;
                                // Field 2 as a length-delimited string; readStringRequireUtf8
                                // fails the parse on invalid UTF-8 instead of substituting
                                // characters. The last occurrence wins.
                                case 18:
                                    locationId_ = input.readStringRequireUtf8();
                                    break;
                                // Field 3: the string is read before the list is copied, so a
                                // failed read throws before any copy; each occurrence appends one
                                // id.
                                case 26: {
                                    String s = input.readStringRequireUtf8();
                                    if (!resourceIds_.isModifiable()) {
                                        resourceIds_ = GeneratedMessageLite.mutableCopy(resourceIds_);
                                    }
                                    resourceIds_.add(s);
                                    break;
                                }
                                default:
                                    // Unknown tags are skipped and their data discarded; false
                                    // from skipField, on an end-group tag, stops the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped unchecked with the partly parsed instance attached, since
                            // the method declares no checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Plain I/O errors become an InvalidProtocolBufferException with the
                            // same message, again with the partial instance attached.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE: {
                    // Falls to the final return of DEFAULT_INSTANCE.
                    break;
                }
                case GET_PARSER: {
                    // Lazy parser created once under the class lock; the volatile field makes the
                    // unlocked first check reliable.
                    if (PARSER == null) {
                        synchronized (AssetRequest.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<AssetRequest>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
            // Shared return for the cases that break out of the switch.
            return DEFAULT_INSTANCE;
        }


        /**
         * Frozen empty prototype from which every parse and newBuilder of AssetRequest starts.
         */
        public static final AssetRequest DEFAULT_INSTANCE;
        static {
            // Built and frozen when the class loads, so its resourceIds_ list refuses writes.
            DEFAULT_INSTANCE = new AssetRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static AssetRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Set once inside GET_PARSER's synchronized block.
         */
        public static volatile com.google.protobuf.Parser<AssetRequest> PARSER;

        public static com.google.protobuf.Parser<AssetRequest> parser() {
            // Reaches the GET_PARSER case through getParserForType.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of AllAssetRequest: two independent strings, each readable as a String or as
     * UTF-8 bytes.
     */
    public interface AllAssetRequestOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>string location_id = 1;</code>
         */
        String getLocationId();
        /**
         * <code>string location_id = 1;</code>
         */
        com.google.protobuf.ByteString
        getLocationIdBytes();

        /**
         * <code>string floor_id = 2;</code>
         */
        String getFloorId();
        /**
         * <code>string floor_id = 2;</code>
         */
        com.google.protobuf.ByteString
        getFloorIdBytes();
    }
    /**
     * Protobuf type {@code com.valrorio.meridian.AllAssetRequest}
     */
    public static final class AllAssetRequest extends
            com.google.protobuf.GeneratedMessageLite<
                    AllAssetRequest, AllAssetRequest.Builder> implements
            AllAssetRequestOrBuilder {
        /**
         * Both strings start empty, the value treated as absent by writeTo and VISIT.
         */
        public AllAssetRequest() {
            locationId_ = "";
            floorId_ = "";
        }
        /**
         * Field 1, length-delimited: tag 10. location_id is field 1 here but field 2 in
         * AssetRequest and field 4 in AssetUpdate, so the numbers are not interchangeable between
         * types.
         */
        public static final int LOCATION_ID_FIELD_NUMBER = 1;
        /**
         * Never null; the empty string means unset.
         */
        public String locationId_;
        /**
         * <code>string location_id = 1;</code>
         */
        @Override
        public  String getLocationId() {
            return locationId_;
        }
        /**
         * <code>string location_id = 1;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getLocationIdBytes() {
            // Encoded to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(locationId_);
        }
        /**
         * <code>string location_id = 1;</code>
         */

        public void setLocationId(
                String value) {
            // Null is rejected before assignment; an empty string clears the field on the wire.
            java.util.Objects.requireNonNull(value);

            locationId_ = value;
        }
        /**
         * <code>string location_id = 1;</code>
         */

        public void clearLocationId() {

            // Restores the default's empty string.
            locationId_ = getDefaultInstance().getLocationId();
        }
        /**
         * <code>string location_id = 1;</code>
         */

        public void setLocationIdBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Invalid UTF-8 is rejected before the field changes.
            checkByteStringIsUtf8(value);

            locationId_ = value.toStringUtf8();
        }

        /**
         * Field 2, length-delimited: tag 18.
         */
        public static final int FLOOR_ID_FIELD_NUMBER = 2;
        /**
         * Never null; empty means unset.
         */
        public String floorId_;
        /**
         * <code>string floor_id = 2;</code>
         */
        @Override
        public  String getFloorId() {
            return floorId_;
        }
        /**
         * <code>string floor_id = 2;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getFloorIdBytes() {
            // Encoded to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(floorId_);
        }
        /**
         * <code>string floor_id = 2;</code>
         */

        public void setFloorId(
                String value) {
            // Same null rule as setLocationId.
            java.util.Objects.requireNonNull(value);

            floorId_ = value;
        }
        /**
         * <code>string floor_id = 2;</code>
         */

        public void clearFloorId() {

            // Back to the empty string from the default instance.
            floorId_ = getDefaultInstance().getFloorId();
        }
        /**
         * <code>string floor_id = 2;</code>
         */

        public void setFloorIdBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Validates the bytes before decoding them into the field.
            checkByteStringIsUtf8(value);

            floorId_ = value.toStringUtf8();
        }

        /**
         * Writes location_id and then floor_id, each only when non-empty; with both empty the
         * message is zero bytes and parses back equal to the default.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!locationId_.isEmpty()) {
                output.writeString(1, getLocationId());
            }
            if (!floorId_.isEmpty()) {
                output.writeString(2, getFloorId());
            }
        }

        @Override
        public int getSerializedSize() {
            // Cached after the first call; -1 means not yet computed.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!locationId_.isEmpty()) {
                // A location_id of "abc" adds 1 tag byte + 1 length byte + 3 = 5.
                size += CodedOutputStream.computeStringSize(1, getLocationId());
            }
            if (!floorId_.isEmpty()) {
                // A floor_id of "F2" adds 1 + 1 + 2 = 4, so both together come to 9.
                size += CodedOutputStream.computeStringSize(2, getFloorId());
            }
            // Stored for later calls.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a whole buffer as one AllAssetRequest.
         */
        public static AllAssetRequest parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return (AllAssetRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * MERGE_FROM_STREAM here ignores the registry, so this behaves like the one-argument form.
         */
        public static AllAssetRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (AllAssetRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Byte-array form of the whole-buffer parse.
         */
        public static AllAssetRequest parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return (AllAssetRequest) com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static AllAssetRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (AllAssetRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Consumes the stream to its end as one message.
         */
        public static AllAssetRequest parseFrom(InputStream input) throws IOException {
            return (AllAssetRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AllAssetRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AllAssetRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed read, so several records can share one stream.
         */
        public static AllAssetRequest parseDelimitedFrom(InputStream input) throws IOException {
            return (AllAssetRequest) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AllAssetRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AllAssetRequest) GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses from a caller-owned CodedInputStream.
         */
        public static AllAssetRequest parseFrom(CodedInputStream input) throws IOException {
            return (AllAssetRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AllAssetRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AllAssetRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder over the frozen default.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges prototype into a fresh builder; strings that are non-empty in prototype are
         * carried over.
         */
        public static Builder newBuilder(AllAssetRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code com.valrorio.meridian.AllAssetRequest}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        AllAssetRequest, Builder> implements
                AllAssetRequestOrBuilder {
            /**
             * The default instance is the starting value, copied before the first change.
             */
            public Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string location_id = 1;</code>
             */
            @Override
            public  String getLocationId() {
                // Reads without copying.
                return instance.getLocationId();
            }
            /**
             * <code>string location_id = 1;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getLocationIdBytes() {
                return instance.getLocationIdBytes();
            }
            /**
             * <code>string location_id = 1;</code>
             */
            public Builder setLocationId(
                    String value) {
                // Copy first so the shared or built message stays unchanged.
                copyOnWrite();
                instance.setLocationId(value);
                return this;
            }
            /**
             * <code>string location_id = 1;</code>
             */
            public Builder clearLocationId() {
                // Copy first, then restore the empty string.
                copyOnWrite();
                instance.clearLocationId();
                return this;
            }
            /**
             * <code>string location_id = 1;</code>
             */
            public Builder setLocationIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // Copy first; the instance method validates the UTF-8.
                instance.setLocationIdBytes(value);
                return this;
            }

            /**
             * <code>string floor_id = 2;</code>
             */
            @Override
            public  String getFloorId() {
                // Reads without copying.
                return instance.getFloorId();
            }
            /**
             * <code>string floor_id = 2;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getFloorIdBytes() {
                return instance.getFloorIdBytes();
            }
            /**
             * <code>string floor_id = 2;</code>
             */
            public Builder setFloorId(
                    String value) {
                copyOnWrite();
                // Copy first; null is rejected by the instance method.
                instance.setFloorId(value);
                return this;
            }
            /**
             * <code>string floor_id = 2;</code>
             */
            public Builder clearFloorId() {
                copyOnWrite();
                // Copy first, then clear.
                instance.clearFloorId();
                return this;
            }
            /**
             * <code>string floor_id = 2;</code>
             */
            public Builder setFloorIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // Copy first, then validate and decode.
                instance.setFloorIdBytes(value);
                return this;
            }
        }
        /**
         * Runtime dispatcher for AllAssetRequest; with only two strings it has no lists to freeze
         * and no nested messages to read.
         */
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Blank instance with two empty strings.
                    return new AllAssetRequest();
                }
                case IS_INITIALIZED: {
                    // No field is checked.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze: both fields are Strings, so there is no list to lock.
                    return null;
                }
                case NEW_BUILDER: {
                    // New builder over the default.
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    AllAssetRequest other = (AllAssetRequest) arg1;
                    // Each string's presence is taken as non-empty, so the visitor treats an empty
                    // value as unset.
                    locationId_ = visitor.visitString(!locationId_.isEmpty(), locationId_,
                            !other.locationId_.isEmpty(), other.locationId_);
                    floorId_ = visitor.visitString(!floorId_.isEmpty(), floorId_,
                            !other.floorId_.isEmpty(), other.floorId_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // The registry in arg1 is not read; both fields are strings.
                    CodedInputStream input = (CodedInputStream) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Field 1, tag 10: strict UTF-8 read, last occurrence wins.
                                case 10:
                                    locationId_ = input.readStringRequireUtf8();
                                    break;
                                // Field 2, tag 18: strict UTF-8 read, last occurrence wins.
                                case 18:
                                    floorId_ = input.readStringRequireUtf8();
                                    break;
                                default:
                                    // Unknown fields are skipped and discarded; an end-group tag
                                    // stops the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped unchecked with the partial instance attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // I/O errors are converted to InvalidProtocolBufferException with the
                            // partial instance attached.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE: {
                    // Falls to the final return of DEFAULT_INSTANCE.
                    break;
                }
                case GET_PARSER: {
                    // Lazy, once-only parser creation under the class lock.
                    if (PARSER == null) {
                        synchronized (AllAssetRequest.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<AllAssetRequest>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }


        /**
         * Frozen empty prototype for parsing and builders.
         */
        public static final AllAssetRequest DEFAULT_INSTANCE;
        static {
            // Built and frozen at class load; makeImmutable has nothing to lock here but runs the
            // same path.
            DEFAULT_INSTANCE = new AllAssetRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static AllAssetRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Assigned once in GET_PARSER.
         */
        public static volatile com.google.protobuf.Parser<AllAssetRequest> PARSER;

        public static com.google.protobuf.Parser<AllAssetRequest> parser() {
            // Shared parser obtained through the GET_PARSER case.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of AssetUpdateList shared with its Builder; indexes follow java.util.List
     * rules.
     */
    public interface AssetUpdateListOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */
        java.util.List<com.valrorio.meridian.trackProto.AssetUpdate> 
        getAssetUpdatesList();
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */
        com.valrorio.meridian.trackProto.AssetUpdate getAssetUpdates(int index);
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */
        int getAssetUpdatesCount();
    }
    /**
     * Protobuf type {@code com.valrorio.meridian.AssetUpdateList}
     */
    public static final class AssetUpdateList extends
            com.google.protobuf.GeneratedMessageLite<
                    AssetUpdateList, AssetUpdateList.Builder> implements
            AssetUpdateListOrBuilder {
        /**
         * Starts with the shared empty list; the first add copies it through
         * ensureAssetUpdatesIsMutable.
         */
        public AssetUpdateList() {
            assetUpdates_ = emptyProtobufList();
        }
        /**
         * Field 1, length-delimited: 1 << 3 | 2 = 10.
         */
        public static final int ASSET_UPDATES_FIELD_NUMBER = 1;
        /**
         * Backing list for the updates, possibly shared-empty or frozen, so mutators copy it
         * before changing it; getters return this object itself.
         */
        public com.google.protobuf.Internal.ProtobufList<AssetUpdate> assetUpdates_;
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */
        @Override
        public  java.util.List<AssetUpdate> getAssetUpdatesList() {
            // Returns the backing list; after MAKE_IMMUTABLE it refuses writes.
            return assetUpdates_;
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */
        public  java.util.List<? extends com.valrorio.meridian.trackProto.AssetUpdateOrBuilder>
        getAssetUpdatesOrBuilderList() {
            // Same list under the AssetUpdateOrBuilder element type.
            return assetUpdates_;
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */
        @Override
        public  int getAssetUpdatesCount() {
            // Live size of the backing list.
            return assetUpdates_.size();
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */
        @Override
        public  com.valrorio.meridian.trackProto.AssetUpdate getAssetUpdates(int index) {
            // An out-of-range index throws from the list.
            return assetUpdates_.get(index);
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */
        public  com.valrorio.meridian.trackProto.AssetUpdateOrBuilder getAssetUpdatesOrBuilder(
                int index) {
            // Same element returned as the view interface.
            return assetUpdates_.get(index);
        }
        /**
         * Replaces a frozen or shared list with a modifiable copy; add, set and remove on the
         * original would throw. Later calls do nothing.
         */
        public final void ensureAssetUpdatesIsMutable() {
            if (!assetUpdates_.isModifiable()) {
                assetUpdates_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(assetUpdates_);
            }
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */

        public void setAssetUpdates(
                int index, AssetUpdate value) {
            // Null is rejected before any copy, leaving the field unchanged.
            java.util.Objects.requireNonNull(value);
            ensureAssetUpdatesIsMutable();
            // set only replaces an existing position; it never grows the list.
            assetUpdates_.set(index, value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */

        public void setAssetUpdates(
                int index, AssetUpdate.Builder builderForValue) {
            ensureAssetUpdatesIsMutable();
            // Stores what the builder builds now; a null builder fails on build.
            assetUpdates_.set(index, builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */

        public void addAssetUpdates(AssetUpdate value) {
            // Appends; duplicates are kept and each is written separately.
            java.util.Objects.requireNonNull(value);
            ensureAssetUpdatesIsMutable();
            assetUpdates_.add(value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */

        public void addAssetUpdates(
                int index, AssetUpdate value) {
            java.util.Objects.requireNonNull(value);
            ensureAssetUpdatesIsMutable();
            // Index 0..size is allowed; size appends.
            assetUpdates_.add(index, value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */

        public void addAssetUpdates(
                AssetUpdate.Builder builderForValue) {
            ensureAssetUpdatesIsMutable();
            // Builds and appends.
            assetUpdates_.add(builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */

        public void addAssetUpdates(
                int index, AssetUpdate.Builder builderForValue) {
            ensureAssetUpdatesIsMutable();
            // Builds and inserts, shifting later entries right.
            assetUpdates_.add(index, builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */

        public void addAllAssetUpdates(
                Iterable<? extends AssetUpdate> values) {
            // The list must be modifiable before the helper appends in place.
            ensureAssetUpdatesIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, assetUpdates_);
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */

        public void clearAssetUpdates() {
            // Swaps in the shared empty list rather than clearing a possibly frozen one.
            assetUpdates_ = emptyProtobufList();
        }
        /**
         * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
         */

        public void removeAssetUpdates(int index) {
            // Copy first, because removal from a frozen list throws.
            ensureAssetUpdatesIsMutable();
            // Removes by position and shifts later entries left.
            assetUpdates_.remove(index);
        }

        /**
         * Writes every update as a length-delimited field 1 in list order; no updates means zero
         * bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < assetUpdates_.size(); i++) {
                output.writeMessage(1, assetUpdates_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            // Cached total once computed; -1 means not yet.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Per entry: tag byte, varint length prefix and the update's own size. An update of
            // 200 bytes adds 1 + 2 + 200 = 203, because 200 needs a two-byte varint.
            for (int i = 0; i < assetUpdates_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(1, assetUpdates_.get(i));
            }
            // Stored so that writeTo's callers and parents reuse it.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a whole buffer as one AssetUpdateList.
         */
        public static AssetUpdateList parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return (AssetUpdateList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * The registry reaches the nested AssetUpdate reads and, through them, their own nested
         * messages.
         */
        public static AssetUpdateList parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (AssetUpdateList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Byte-array form of the whole-buffer parse.
         */
        public static AssetUpdateList parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return (AssetUpdateList) com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static AssetUpdateList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (AssetUpdateList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Consumes the stream to its end.
         */
        public static AssetUpdateList parseFrom(InputStream input) throws IOException {
            return (AssetUpdateList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AssetUpdateList parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AssetUpdateList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length and then that many bytes.
         */
        public static AssetUpdateList parseDelimitedFrom(InputStream input) throws IOException {
            return (AssetUpdateList) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AssetUpdateList parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AssetUpdateList) GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses from a caller-owned CodedInputStream.
         */
        public static AssetUpdateList parseFrom(CodedInputStream input) throws IOException {
            return (AssetUpdateList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AssetUpdateList parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AssetUpdateList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder over the frozen default.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges prototype into a fresh builder, so the builder's list ends up holding the updates
         * of prototype.
         */
        public static Builder newBuilder(AssetUpdateList prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code com.valrorio.meridian.AssetUpdateList}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        AssetUpdateList, Builder> implements
                AssetUpdateListOrBuilder {
            /**
             * The default instance is the starting value, copied on the first change.
             */
            public Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
             */
            @Override
            public  java.util.List<AssetUpdate> getAssetUpdatesList() {
                // Unmodifiable view of the current instance's list.
                return java.util.Collections.unmodifiableList(
                        instance.getAssetUpdatesList());
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
             */
            @Override
            public  int getAssetUpdatesCount() {
                // Reads without copying.
                return instance.getAssetUpdatesCount();
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
             */
            @Override
            public  AssetUpdate getAssetUpdates(int index) {
                // Reads one entry; a bad index throws.
                return instance.getAssetUpdates(index);
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
             */
            public Builder setAssetUpdates(
                    int index, AssetUpdate value) {
                // Copy first so a built or default message is not changed.
                copyOnWrite();
                instance.setAssetUpdates(index, value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
             */
            public Builder setAssetUpdates(
                    int index, AssetUpdate.Builder builderForValue) {
                copyOnWrite();
                // Copy first, then build and replace.
                instance.setAssetUpdates(index, builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
             */
            public Builder addAssetUpdates(AssetUpdate value) {
                copyOnWrite();
                // Copy first; null is rejected by the instance method.
                instance.addAssetUpdates(value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
             */
            public Builder addAssetUpdates(
                    int index, AssetUpdate value) {
                copyOnWrite();
                // Copy first, then insert at index.
                instance.addAssetUpdates(index, value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
             */
            public Builder addAssetUpdates(
                    AssetUpdate.Builder builderForValue) {
                copyOnWrite();
                // Copy first, then build and append.
                instance.addAssetUpdates(builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
             */
            public Builder addAssetUpdates(
                    int index, AssetUpdate.Builder builderForValue) {
                copyOnWrite();
                // Copy first, then build and insert.
                instance.addAssetUpdates(index, builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
             */
            public Builder addAllAssetUpdates(
                    Iterable<? extends AssetUpdate> values) {
                copyOnWrite();
                // Copy first, then append all values in order.
                instance.addAllAssetUpdates(values);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
             */
            public Builder clearAssetUpdates() {
                copyOnWrite();
                // Copy first, then reset to the shared empty list.
                instance.clearAssetUpdates();
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.AssetUpdate asset_updates = 1;</code>
             */
            public Builder removeAssetUpdates(int index) {
                copyOnWrite();
                // Copy first, then remove by position.
                instance.removeAssetUpdates(index);
                return this;
            }
        }
        /**
         * Runtime dispatcher for AssetUpdateList; its cases mirror those of AssetRequestList but
         * act on assetUpdates_.
         */
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Blank instance with the shared empty list.
                    return new AssetUpdateList();
                }
                case IS_INITIALIZED: {
                    // No field is inspected.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the list, so the next ensureAssetUpdatesIsMutable call copies it.
                    assetUpdates_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    // New builder over the default.
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    AssetUpdateList other = (AssetUpdateList) arg1;
                    // The visitor combines the two lists and returns the one to keep.
                    assetUpdates_ = visitor.visitList(assetUpdates_, other.assetUpdates_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // Merges into this instance: existing updates stay and parsed ones are
                    // appended.
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 10, field 1: copy the list if needed, then read one
                                // AssetUpdate with the caller's registry and append it.
                                case 10:
                                    if (!assetUpdates_.isModifiable()) {
                                        assetUpdates_ = GeneratedMessageLite.mutableCopy(assetUpdates_);
                                    }
                                    assetUpdates_.add(input.readMessage(AssetUpdate.parser(), extensionRegistry));
                                    break;
                                default:
                                    // Unknown tags are skipped and their data discarded; an
                                    // end-group tag ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped unchecked with the partial instance attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // I/O errors are converted to InvalidProtocolBufferException before
                            // wrapping.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE: {
                    // Falls to the final return of DEFAULT_INSTANCE.
                    break;
                }
                case GET_PARSER: {
                    // One parser per class, created under the class lock on first use.
                    if (PARSER == null) {
                        synchronized (AssetUpdateList.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<AssetUpdateList>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }


        /**
         * Frozen empty prototype of AssetUpdateList.
         */
        public static final AssetUpdateList DEFAULT_INSTANCE;
        static {
            // Built and frozen at class load.
            DEFAULT_INSTANCE = new AssetUpdateList();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static AssetUpdateList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Assigned once within GET_PARSER's lock.
         */
        public static volatile com.google.protobuf.Parser<AssetUpdateList> PARSER;

        public static com.google.protobuf.Parser<AssetUpdateList> parser() {
            // Shared parser through GET_PARSER.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of AssetUpdate shared with its Builder: twenty-two fields, with each string
     * also readable as UTF-8 bytes, the enum as raw int or constant, and each repeated field by
     * list, count and index.
     */
    public interface AssetUpdateOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>string mac = 1;</code>
         */
        String getMac();
        /**
         * <code>string mac = 1;</code>
         */
        com.google.protobuf.ByteString
        getMacBytes();

        /**
         * <code>string id = 2;</code>
         */
        String getId();
        /**
         * <code>string id = 2;</code>
         */
        com.google.protobuf.ByteString
        getIdBytes();

        /**
         * <code>string name = 3;</code>
         */
        String getName();
        /**
         * <code>string name = 3;</code>
         */
        com.google.protobuf.ByteString
        getNameBytes();

        /**
         * <code>string location_id = 4;</code>
         */
        String getLocationId();
        /**
         * <code>string location_id = 4;</code>
         */
        com.google.protobuf.ByteString
        getLocationIdBytes();

        /**
         * <code>string map_id = 5;</code>
         */
        String getMapId();
        /**
         * <code>string map_id = 5;</code>
         */
        com.google.protobuf.ByteString
        getMapIdBytes();

        /**
         * <code>double x = 6;</code>
         */
        double getX();

        /**
         * <code>double y = 7;</code>
         */
        double getY();

        /**
         * <code>.com.valrorio.meridian.AssetUpdate.EventType event_type = 8;</code>
         */
        int getEventTypeValue();
        /**
         * <code>.com.valrorio.meridian.AssetUpdate.EventType event_type = 8;</code>
         */
        com.valrorio.meridian.trackProto.AssetUpdate.EventType getEventType();

        /**
         * <code>int64 timestamp = 9;</code>
         */
        long getTimestamp();

        /**
         * <code>string created = 10;</code>
         */
        String getCreated();
        /**
         * <code>string created = 10;</code>
         */
        com.google.protobuf.ByteString
        getCreatedBytes();

        /**
         * <code>string modified = 11;</code>
         */
        String getModified();
        /**
         * <code>string modified = 11;</code>
         */
        com.google.protobuf.ByteString
        getModifiedBytes();

        /**
         * <code>string external_id = 12;</code>
         */
        String getExternalId();
        /**
         * <code>string external_id = 12;</code>
         */
        com.google.protobuf.ByteString
        getExternalIdBytes();

        /**
         * <code>string image_url = 13;</code>
         */
        String getImageUrl();
        /**
         * <code>string image_url = 13;</code>
         */
        com.google.protobuf.ByteString
        getImageUrlBytes();

        /**
         * <code>double battery_level = 14;</code>
         */
        double getBatteryLevel();

        /**
         * <code>double control_x = 15;</code>
         */
        double getControlX();

        /**
         * <code>double control_y = 16;</code>
         */
        double getControlY();

        /**
         * <code>bool is_control_tag = 17;</code>
         */
        boolean getIsControlTag();

        /**
         * <code>int64 current_zone_id = 18;</code>
         */
        long getCurrentZoneId();

        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */
        java.util.List<com.valrorio.meridian.trackProto.Tag> 
        getTagsList();
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */
        com.valrorio.meridian.trackProto.Tag getTags(int index);
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */
        int getTagsCount();

        /**
         * <code>repeated string tag_ids = 20;</code>
         */
        java.util.List<String>
        getTagIdsList();
        /**
         * <code>repeated string tag_ids = 20;</code>
         */
        int getTagIdsCount();
        /**
         * <code>repeated string tag_ids = 20;</code>
         */
        String getTagIds(int index);
        /**
         * <code>repeated string tag_ids = 20;</code>
         */
        com.google.protobuf.ByteString
        getTagIdsBytes(int index);

        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */
        java.util.List<com.valrorio.meridian.trackProto.ZoneEvent> 
        getZoneEventsList();
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */
        com.valrorio.meridian.trackProto.ZoneEvent getZoneEvents(int index);
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */
        int getZoneEventsCount();

        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */
        java.util.List<com.valrorio.meridian.trackProto.MapEvent> 
        getMapEventsList();
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */
        com.valrorio.meridian.trackProto.MapEvent getMapEvents(int index);
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */
        int getMapEventsCount();
    }
    /**
     * Protobuf type {@code com.valrorio.meridian.AssetUpdate}
     */
    public  static final class AssetUpdate extends
            com.google.protobuf.GeneratedMessageLite<
                    AssetUpdate, AssetUpdate.Builder> implements
            AssetUpdateOrBuilder {
        /**
         * Nine strings start empty and four lists start as the shared empty list; the doubles,
         * longs, int and boolean keep Java's zero defaults, which are also the values treated as
         * absent on the wire.
         */
        public AssetUpdate() {
            mac_ = "";
            id_ = "";
            name_ = "";
            locationId_ = "";
            mapId_ = "";
            created_ = "";
            modified_ = "";
            externalId_ = "";
            imageUrl_ = "";
            tags_ = emptyProtobufList();
            tagIds_ = emptyProtobufList();
            zoneEvents_ = emptyProtobufList();
            mapEvents_ = emptyProtobufList();
        }
        /**
         * Protobuf enum {@code com.valrorio.meridian.AssetUpdate.EventType}
         */
        public enum EventType
                implements com.google.protobuf.Internal.EnumLite {
            /**
             * <code>DELETE = 0;</code>
             */
            DELETE(0),
            /**
             * <code>UPDATE = 1;</code>
             */
            UPDATE(1),
            /**
             * Stands for event numbers other than 0 and 1; getEventType returns it instead of
             * null, and its own number is -1.
             */
            UNRECOGNIZED(-1),
            ;

            /**
             * <code>DELETE = 0;</code>
             */
            public static final int DELETE_VALUE = 0;
            /**
             * <code>UPDATE = 1;</code>
             */
            public static final int UPDATE_VALUE = 1;


            /**
             * Wire number of the constant; -1 for UNRECOGNIZED.
             */
            public final int getNumber() {
                return value;
            }

            /**
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static EventType valueOf(int value) {
                // Alias of forNumber.
                return forNumber(value);
            }

            public static EventType forNumber(int value) {
                // Only 0 and 1 map to constants; every other number, -1 included, gives null.
                switch (value) {
                    case 0: return DELETE;
                    case 1: return UPDATE;
                    default: return null;
                }
            }

            /**
             * Number-to-constant lookup as an EnumLiteMap.
             */
            public static com.google.protobuf.Internal.EnumLiteMap<EventType>
            internalGetValueMap() {
                return internalValueMap;
            }
            private static final com.google.protobuf.Internal.EnumLiteMap<
                    EventType> internalValueMap =
                    new com.google.protobuf.Internal.EnumLiteMap<EventType>() {
                        // Delegates to forNumber, so unknown numbers give null.
                        public EventType findValueByNumber(int number) {
                            return EventType.forNumber(number);
                        }
                    };


            /**
             * Wire number fixed at construction.
             */
            private final int value;

            private EventType(int value) {
                this.value = value;
            }
        }

        /**
         * Field 1, length-delimited: tag 10.
         */
        public static final int MAC_FIELD_NUMBER = 1;
        /**
         * Never null; the empty string means unset and is not written.
         */
        public String mac_;
        /**
         * <code>string mac = 1;</code>
         */
        @Override
        public  String getMac() {
            return mac_;
        }
        /**
         * <code>string mac = 1;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getMacBytes() {
            // Encoded to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(mac_);
        }
        /**
         * <code>string mac = 1;</code>
         */

        public void setMac(
                String value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            mac_ = value;
        }
        /**
         * <code>string mac = 1;</code>
         */

        public void clearMac() {

            // Restores the default's empty string.
            mac_ = getDefaultInstance().getMac();
        }
        /**
         * <code>string mac = 1;</code>
         */

        public void setMacBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Invalid UTF-8 is rejected before the field changes.
            checkByteStringIsUtf8(value);

            mac_ = value.toStringUtf8();
        }

        /**
         * Field 2, length-delimited: tag 18.
         */
        public static final int ID_FIELD_NUMBER = 2;
        /**
         * Never null; empty means unset.
         */
        public String id_;
        /**
         * <code>string id = 2;</code>
         */
        @Override
        public  String getId() {
            return id_;
        }
        /**
         * <code>string id = 2;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getIdBytes() {
            // Encoded to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(id_);
        }
        /**
         * <code>string id = 2;</code>
         */

        public void setId(
                String value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            id_ = value;
        }
        /**
         * <code>string id = 2;</code>
         */

        public void clearId() {

            // Back to the empty string.
            id_ = getDefaultInstance().getId();
        }
        /**
         * <code>string id = 2;</code>
         */

        public void setIdBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Validates the bytes before decoding.
            checkByteStringIsUtf8(value);

            id_ = value.toStringUtf8();
        }

        /**
         * Field 3, length-delimited: tag 26.
         */
        public static final int NAME_FIELD_NUMBER = 3;
        /**
         * Never null; empty means unset.
         */
        public String name_;
        /**
         * <code>string name = 3;</code>
         */
        @Override
        public  String getName() {
            return name_;
        }
        /**
         * <code>string name = 3;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getNameBytes() {
            // Encoded to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }
        /**
         * <code>string name = 3;</code>
         */

        public void setName(
                String value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            name_ = value;
        }
        /**
         * <code>string name = 3;</code>
         */

        public void clearName() {

            // Back to the empty string.
            name_ = getDefaultInstance().getName();
        }
        /**
         * <code>string name = 3;</code>
         */

        public void setNameBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Validates the bytes before decoding.
            checkByteStringIsUtf8(value);

            name_ = value.toStringUtf8();
        }

        /**
         * Field 4, length-delimited: tag 34; the same name has other field numbers in AssetRequest
         * and AllAssetRequest.
         */
        public static final int LOCATION_ID_FIELD_NUMBER = 4;
        /**
         * Never null; empty means unset.
         */
        public String locationId_;
        /**
         * <code>string location_id = 4;</code>
         */
        @Override
        public  String getLocationId() {
            return locationId_;
        }
        /**
         * <code>string location_id = 4;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getLocationIdBytes() {
            // Encoded to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(locationId_);
        }
        /**
         * <code>string location_id = 4;</code>
         */

        public void setLocationId(
                String value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            locationId_ = value;
        }
        /**
         * <code>string location_id = 4;</code>
         */

        public void clearLocationId() {

            // Back to the empty string.
            locationId_ = getDefaultInstance().getLocationId();
        }
        /**
         * <code>string location_id = 4;</code>
         */

        public void setLocationIdBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Validates the bytes before decoding.
            checkByteStringIsUtf8(value);

            locationId_ = value.toStringUtf8();
        }

        /**
         * Field 5, length-delimited: tag 42; MapEvent uses field 2 for its own map_id.
         */
        public static final int MAP_ID_FIELD_NUMBER = 5;
        /**
         * Never null; empty means unset.
         */
        public String mapId_;
        /**
         * <code>string map_id = 5;</code>
         */
        @Override
        public  String getMapId() {
            return mapId_;
        }
        /**
         * <code>string map_id = 5;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getMapIdBytes() {
            // Encoded to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(mapId_);
        }
        /**
         * <code>string map_id = 5;</code>
         */

        public void setMapId(
                String value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            mapId_ = value;
        }
        /**
         * <code>string map_id = 5;</code>
         */

        public void clearMapId() {

            // Back to the empty string.
            mapId_ = getDefaultInstance().getMapId();
        }
        /**
         * <code>string map_id = 5;</code>
         */

        public void setMapIdBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Validates the bytes before decoding.
            checkByteStringIsUtf8(value);

            mapId_ = value.toStringUtf8();
        }

        /**
         * Field 6, a double sent as fixed 64 bits (wire type 1): 6 << 3 | 1 = 49, and always 8
         * bytes of payload.
         */
        public static final int X_FIELD_NUMBER = 6;
        /**
         * 0.0 counts as absent. -0.0 compares equal to 0D, so it is skipped too and parses back as
         * 0.0; NaN compares unequal and is written.
         */
        public double x_;
        /**
         * <code>double x = 6;</code>
         */
        @Override
        public  double getX() {
            // Returns the stored value, 0.0 when the field was never set or arrived absent.
            return x_;
        }
        /**
         * <code>double x = 6;</code>
         */

        public void setX(double value) {

            // Any double is accepted, including NaN and infinities, and those are written because
            // they differ from 0.
            x_ = value;
        }
        /**
         * <code>double x = 6;</code>
         */

        public void clearX() {

            // Back to 0.0, which writeTo skips.
            x_ = 0D;
        }

        /**
         * Field 7, fixed 64 bits: 7 << 3 | 1 = 57.
         */
        public static final int Y_FIELD_NUMBER = 7;
        /**
         * Same zero rules as x_: 0.0 and -0.0 are not written.
         */
        public double y_;
        /**
         * <code>double y = 7;</code>
         */
        @Override
        public  double getY() {
            // Returns the stored value, 0.0 when unset.
            return y_;
        }
        /**
         * <code>double y = 7;</code>
         */

        public void setY(double value) {

            // Any double is accepted.
            y_ = value;
        }
        /**
         * <code>double y = 7;</code>
         */

        public void clearY() {

            // Back to 0.0.
            y_ = 0D;
        }

        /**
         * Field 8 as a varint enum: tag 64.
         */
        public static final int EVENT_TYPE_FIELD_NUMBER = 8;
        /**
         * DELETE is 0, so a message that never sets event_type reads as DELETE and writes nothing
         * for this field.
         */
        public int eventType_;
        /**
         * <code>.com.valrorio.meridian.AssetUpdate.EventType event_type = 8;</code>
         */
        @Override
        public  int getEventTypeValue() {
            // Raw number, even one with no constant.
            return eventType_;
        }
        /**
         * <code>.com.valrorio.meridian.AssetUpdate.EventType event_type = 8;</code>
         */
        @Override
        public  EventType getEventType() {
            // Example: a stored 1 gives UPDATE; a stored 5 has no constant, so the caller gets
            // UNRECOGNIZED.
            EventType result = EventType.forNumber(eventType_);
            return result == null ? EventType.UNRECOGNIZED : result;
        }
        /**
         * <code>.com.valrorio.meridian.AssetUpdate.EventType event_type = 8;</code>
         */

        public void setEventTypeValue(int value) {
            // Stored as given, without checking it against the enum.
            eventType_ = value;
        }
        /**
         * <code>.com.valrorio.meridian.AssetUpdate.EventType event_type = 8;</code>
         */

        public void setEventType(EventType value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            // Stores the constant's number; UNRECOGNIZED stores -1.
            eventType_ = value.getNumber();
        }
        /**
         * <code>.com.valrorio.meridian.AssetUpdate.EventType event_type = 8;</code>
         */

        public void clearEventType() {

            // Back to 0, DELETE, which is not written.
            eventType_ = 0;
        }

        /**
         * Field 9, int64 varint: tag 72.
         */
        public static final int TIMESTAMP_FIELD_NUMBER = 9;
        /**
         * 0 means unset; a negative value is written as a ten-byte varint.
         */
        public long timestamp_;
        /**
         * <code>int64 timestamp = 9;</code>
         */
        @Override
        public  long getTimestamp() {
            // Returns 0 when unset.
            return timestamp_;
        }
        /**
         * <code>int64 timestamp = 9;</code>
         */

        public void setTimestamp(long value) {

            // Any long is accepted.
            timestamp_ = value;
        }
        /**
         * <code>int64 timestamp = 9;</code>
         */

        public void clearTimestamp() {

            // Back to 0, which is skipped on write.
            timestamp_ = 0L;
        }

        /**
         * Field 10, length-delimited: tag 82.
         */
        public static final int CREATED_FIELD_NUMBER = 10;
        /**
         * Never null; empty means unset.
         */
        public String created_;
        /**
         * <code>string created = 10;</code>
         */
        @Override
        public  String getCreated() {
            return created_;
        }
        /**
         * <code>string created = 10;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getCreatedBytes() {
            // Encoded to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(created_);
        }
        /**
         * <code>string created = 10;</code>
         */

        public void setCreated(
                String value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            created_ = value;
        }
        /**
         * <code>string created = 10;</code>
         */

        public void clearCreated() {

            // Back to the empty string.
            created_ = getDefaultInstance().getCreated();
        }
        /**
         * <code>string created = 10;</code>
         */

        public void setCreatedBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Validates the bytes before decoding.
            checkByteStringIsUtf8(value);

            created_ = value.toStringUtf8();
        }

        /**
         * Field 11, length-delimited: tag 90.
         */
        public static final int MODIFIED_FIELD_NUMBER = 11;
        /**
         * Never null; empty means unset.
         */
        public String modified_;
        /**
         * <code>string modified = 11;</code>
         */
        @Override
        public  String getModified() {
            return modified_;
        }
        /**
         * <code>string modified = 11;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getModifiedBytes() {
            // Encoded to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(modified_);
        }
        /**
         * <code>string modified = 11;</code>
         */

        public void setModified(
                String value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            modified_ = value;
        }
        /**
         * <code>string modified = 11;</code>
         */

        public void clearModified() {

            // Back to the empty string.
            modified_ = getDefaultInstance().getModified();
        }
        /**
         * <code>string modified = 11;</code>
         */

        public void setModifiedBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Validates the bytes before decoding.
            checkByteStringIsUtf8(value);

            modified_ = value.toStringUtf8();
        }

        /**
         * Field 12, length-delimited: tag 98.
         */
        public static final int EXTERNAL_ID_FIELD_NUMBER = 12;
        /**
         * Never null; empty means unset.
         */
        public String externalId_;
        /**
         * <code>string external_id = 12;</code>
         */
        @Override
        public  String getExternalId() {
            return externalId_;
        }
        /**
         * <code>string external_id = 12;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getExternalIdBytes() {
            // Encoded to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(externalId_);
        }
        /**
         * <code>string external_id = 12;</code>
         */

        public void setExternalId(
                String value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            externalId_ = value;
        }
        /**
         * <code>string external_id = 12;</code>
         */

        public void clearExternalId() {

            // Back to the empty string.
            externalId_ = getDefaultInstance().getExternalId();
        }
        /**
         * <code>string external_id = 12;</code>
         */

        public void setExternalIdBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Validates the bytes before decoding.
            checkByteStringIsUtf8(value);

            externalId_ = value.toStringUtf8();
        }

        /**
         * Field 13, length-delimited: tag 106.
         */
        public static final int IMAGE_URL_FIELD_NUMBER = 13;
        /**
         * Never null; empty means unset.
         */
        public String imageUrl_;
        /**
         * <code>string image_url = 13;</code>
         */
        @Override
        public  String getImageUrl() {
            return imageUrl_;
        }
        /**
         * <code>string image_url = 13;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getImageUrlBytes() {
            // Encoded to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(imageUrl_);
        }
        /**
         * <code>string image_url = 13;</code>
         */

        public void setImageUrl(
                String value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            imageUrl_ = value;
        }
        /**
         * <code>string image_url = 13;</code>
         */

        public void clearImageUrl() {

            // Back to the empty string.
            imageUrl_ = getDefaultInstance().getImageUrl();
        }
        /**
         * <code>string image_url = 13;</code>
         */

        public void setImageUrlBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Validates the bytes before decoding.
            checkByteStringIsUtf8(value);

            imageUrl_ = value.toStringUtf8();
        }

        /**
         * Field 14, fixed 64 bits: 14 << 3 | 1 = 113.
         */
        public static final int BATTERY_LEVEL_FIELD_NUMBER = 14;
        /**
         * 0.0 is treated as absent, so an explicit 0.0 is not distinguishable from unset after a
         * round trip.
         */
        public double batteryLevel_;
        /**
         * <code>double battery_level = 14;</code>
         */
        @Override
        public  double getBatteryLevel() {
            // 0.0 when unset.
            return batteryLevel_;
        }
        /**
         * <code>double battery_level = 14;</code>
         */

        public void setBatteryLevel(double value) {

            // Any double is accepted; no range is enforced here.
            batteryLevel_ = value;
        }
        /**
         * <code>double battery_level = 14;</code>
         */

        public void clearBatteryLevel() {

            // Back to 0.0.
            batteryLevel_ = 0D;
        }

        /**
         * Field 15, fixed 64 bits: 15 << 3 | 1 = 121.
         */
        public static final int CONTROL_X_FIELD_NUMBER = 15;
        /**
         * Zero is absent on the wire, as for the other doubles.
         */
        public double controlX_;
        /**
         * <code>double control_x = 15;</code>
         */
        @Override
        public  double getControlX() {
            // 0.0 when unset.
            return controlX_;
        }
        /**
         * <code>double control_x = 15;</code>
         */

        public void setControlX(double value) {

            // Any double is accepted.
            controlX_ = value;
        }
        /**
         * <code>double control_x = 15;</code>
         */

        public void clearControlX() {

            // Back to 0.0.
            controlX_ = 0D;
        }

        /**
         * Field 16, fixed 64 bits: 16 << 3 | 1 = 129, which is 128 or more, so this tag takes two
         * varint bytes.
         */
        public static final int CONTROL_Y_FIELD_NUMBER = 16;
        /**
         * Zero is absent on the wire.
         */
        public double controlY_;
        /**
         * <code>double control_y = 16;</code>
         */
        @Override
        public  double getControlY() {
            // 0.0 when unset.
            return controlY_;
        }
        /**
         * <code>double control_y = 16;</code>
         */

        public void setControlY(double value) {

            // Any double is accepted.
            controlY_ = value;
        }
        /**
         * <code>double control_y = 16;</code>
         */

        public void clearControlY() {

            // Back to 0.0.
            controlY_ = 0D;
        }

        /**
         * Field 17, varint bool: tag 136, two varint bytes.
         */
        public static final int IS_CONTROL_TAG_FIELD_NUMBER = 17;
        /**
         * Only true is written; false is both the default and the absent value.
         */
        public boolean isControlTag_;
        /**
         * <code>bool is_control_tag = 17;</code>
         */
        @Override
        public  boolean getIsControlTag() {
            // false when unset.
            return isControlTag_;
        }
        /**
         * <code>bool is_control_tag = 17;</code>
         */

        public void setIsControlTag(boolean value) {

            // Storing false is the same as clearing for serialization.
            isControlTag_ = value;
        }
        /**
         * <code>bool is_control_tag = 17;</code>
         */

        public void clearIsControlTag() {

            // Back to false.
            isControlTag_ = false;
        }

        /**
         * Field 18, int64 varint: tag 144, two varint bytes.
         */
        public static final int CURRENT_ZONE_ID_FIELD_NUMBER = 18;
        /**
         * 0 means unset; negatives take ten bytes on the wire.
         */
        public long currentZoneId_;
        /**
         * <code>int64 current_zone_id = 18;</code>
         */
        @Override
        public  long getCurrentZoneId() {
            // 0 when unset.
            return currentZoneId_;
        }
        /**
         * <code>int64 current_zone_id = 18;</code>
         */

        public void setCurrentZoneId(long value) {

            // Any long is accepted.
            currentZoneId_ = value;
        }
        /**
         * <code>int64 current_zone_id = 18;</code>
         */

        public void clearCurrentZoneId() {

            // Back to 0.
            currentZoneId_ = 0L;
        }

        /**
         * Field 19, length-delimited nested Tag messages: tag 154.
         */
        public static final int TAGS_FIELD_NUMBER = 19;
        /**
         * Backing list of Tag messages; it may be shared-empty or frozen until ensureTagsIsMutable
         * copies it, and getters return it directly.
         */
        public com.google.protobuf.Internal.ProtobufList<Tag> tags_;
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */
        @Override
        public  java.util.List<Tag> getTagsList() {
            // Returns the backing list, not a copy.
            return tags_;
        }
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */
        public  java.util.List<? extends com.valrorio.meridian.trackProto.TagOrBuilder>
        getTagsOrBuilderList() {
            // Same list under the TagOrBuilder element type.
            return tags_;
        }
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */
        @Override
        public  int getTagsCount() {
            // Live size of the list.
            return tags_.size();
        }
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */
        @Override
        public  com.valrorio.meridian.trackProto.Tag getTags(int index) {
            // An out-of-range index throws.
            return tags_.get(index);
        }
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */
        public  com.valrorio.meridian.trackProto.TagOrBuilder getTagsOrBuilder(
                int index) {
            // Same element through the view interface.
            return tags_.get(index);
        }
        /**
         * Copy-on-first-write guard: the shared empty and frozen lists refuse changes, so they are
         * copied once.
         */
        public final void ensureTagsIsMutable() {
            if (!tags_.isModifiable()) {
                tags_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tags_);
            }
        }
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */

        public void setTags(
                int index, Tag value) {
            // Null is rejected before the list is copied.
            java.util.Objects.requireNonNull(value);
            ensureTagsIsMutable();
            // Replaces an existing position only.
            tags_.set(index, value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */

        public void setTags(
                int index, Tag.Builder builderForValue) {
            ensureTagsIsMutable();
            // Stores what the builder builds now.
            tags_.set(index, builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */

        public void addTags(Tag value) {
            // Null is rejected first.
            java.util.Objects.requireNonNull(value);
            ensureTagsIsMutable();
            // Appends; duplicates are kept.
            tags_.add(value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */

        public void addTags(
                int index, Tag value) {
            java.util.Objects.requireNonNull(value);
            ensureTagsIsMutable();
            // Index 0..size is allowed.
            tags_.add(index, value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */

        public void addTags(
                Tag.Builder builderForValue) {
            ensureTagsIsMutable();
            // Builds and appends.
            tags_.add(builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */

        public void addTags(
                int index, Tag.Builder builderForValue) {
            ensureTagsIsMutable();
            // Builds and inserts at index.
            tags_.add(index, builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */

        public void addAllTags(
                Iterable<? extends Tag> values) {
            // Makes the list modifiable before the helper appends.
            ensureTagsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, tags_);
        }
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */

        public void clearTags() {
            // Swaps in the shared empty list.
            tags_ = emptyProtobufList();
        }
        /**
         * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
         */

        public void removeTags(int index) {
            // Copy first, since a frozen list rejects removal.
            ensureTagsIsMutable();
            tags_.remove(index);
        }

        /**
         * Field 20, each entry a length-delimited string: tag 162.
         */
        public static final int TAG_IDS_FIELD_NUMBER = 20;
        /**
         * Backing list of tag id strings with the same copy-on-first-write rules.
         */
        public com.google.protobuf.Internal.ProtobufList<String> tagIds_;
        /**
         * <code>repeated string tag_ids = 20;</code>
         */
        @Override
        public  java.util.List<String>
        getTagIdsList() {
            // Returns the backing list.
            return tagIds_;
        }
        /**
         * <code>repeated string tag_ids = 20;</code>
         */
        @Override
        public  int getTagIdsCount() {
            // Live size of the list.
            return tagIds_.size();
        }
        /**
         * <code>repeated string tag_ids = 20;</code>
         */
        @Override
        public  String getTagIds(int index) {
            // An out-of-range index throws.
            return tagIds_.get(index);
        }
        /**
         * <code>repeated string tag_ids = 20;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getTagIdsBytes(int index) {
            // Encodes one entry to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(
                    tagIds_.get(index));
        }
        /**
         * Copies the shared empty or frozen list once before the first change.
         */
        public final void ensureTagIdsIsMutable() {
            if (!tagIds_.isModifiable()) {
                tagIds_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tagIds_);
            }
        }
        /**
         * <code>repeated string tag_ids = 20;</code>
         */

        public void setTagIds(
                int index, String value) {
            // Null entries are rejected; writeTo and getSerializedSize read each entry as a
            // String.
            java.util.Objects.requireNonNull(value);
            ensureTagIdsIsMutable();
            // Replaces an existing entry only.
            tagIds_.set(index, value);
        }
        /**
         * <code>repeated string tag_ids = 20;</code>
         */

        public void addTagIds(
                String value) {
            // Null is rejected first.
            java.util.Objects.requireNonNull(value);
            ensureTagIdsIsMutable();
            // Appends; empty strings are kept and written.
            tagIds_.add(value);
        }
        /**
         * <code>repeated string tag_ids = 20;</code>
         */

        public void addAllTagIds(
                Iterable<String> values) {
            // Makes the list modifiable before appending all values.
            ensureTagIdsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, tagIds_);
        }
        /**
         * <code>repeated string tag_ids = 20;</code>
         */

        public void clearTagIds() {
            // Swaps in the shared empty list.
            tagIds_ = emptyProtobufList();
        }
        /**
         * <code>repeated string tag_ids = 20;</code>
         */

        public void addTagIdsBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // UTF-8 is checked before the list is touched.
            checkByteStringIsUtf8(value);
            ensureTagIdsIsMutable();
            // Appends the decoded string.
            tagIds_.add(value.toStringUtf8());
        }

        /**
         * Field 21, nested ZoneEvent messages: tag 170.
         */
        public static final int ZONE_EVENTS_FIELD_NUMBER = 21;
        /**
         * Backing list of zone events, copied before the first change.
         */
        public com.google.protobuf.Internal.ProtobufList<ZoneEvent> zoneEvents_;
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */
        @Override
        public  java.util.List<ZoneEvent> getZoneEventsList() {
            // Returns the backing list.
            return zoneEvents_;
        }
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */
        public  java.util.List<? extends com.valrorio.meridian.trackProto.ZoneEventOrBuilder>
        getZoneEventsOrBuilderList() {
            // Same list under the ZoneEventOrBuilder element type.
            return zoneEvents_;
        }
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */
        @Override
        public  int getZoneEventsCount() {
            // Live size of the list.
            return zoneEvents_.size();
        }
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */
        @Override
        public  com.valrorio.meridian.trackProto.ZoneEvent getZoneEvents(int index) {
            // An out-of-range index throws.
            return zoneEvents_.get(index);
        }
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */
        public  com.valrorio.meridian.trackProto.ZoneEventOrBuilder getZoneEventsOrBuilder(
                int index) {
            // Same element through the view interface.
            return zoneEvents_.get(index);
        }
        /**
         * Copy-on-first-write guard for zoneEvents_.
         */
        public final void ensureZoneEventsIsMutable() {
            if (!zoneEvents_.isModifiable()) {
                zoneEvents_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(zoneEvents_);
            }
        }
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */

        public void setZoneEvents(
                int index, ZoneEvent value) {
            // Null is rejected before any change.
            java.util.Objects.requireNonNull(value);
            ensureZoneEventsIsMutable();
            // Replaces an existing position.
            zoneEvents_.set(index, value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */

        public void setZoneEvents(
                int index, ZoneEvent.Builder builderForValue) {
            ensureZoneEventsIsMutable();
            // Stores the built event.
            zoneEvents_.set(index, builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */

        public void addZoneEvents(ZoneEvent value) {
            // Null is rejected first.
            java.util.Objects.requireNonNull(value);
            ensureZoneEventsIsMutable();
            // Appends in order; duplicates are kept.
            zoneEvents_.add(value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */

        public void addZoneEvents(
                int index, ZoneEvent value) {
            java.util.Objects.requireNonNull(value);
            ensureZoneEventsIsMutable();
            // Index 0..size is allowed.
            zoneEvents_.add(index, value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */

        public void addZoneEvents(
                ZoneEvent.Builder builderForValue) {
            ensureZoneEventsIsMutable();
            // Builds and appends.
            zoneEvents_.add(builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */

        public void addZoneEvents(
                int index, ZoneEvent.Builder builderForValue) {
            ensureZoneEventsIsMutable();
            // Builds and inserts.
            zoneEvents_.add(index, builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */

        public void addAllZoneEvents(
                Iterable<? extends ZoneEvent> values) {
            // Makes the list modifiable before appending all values.
            ensureZoneEventsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, zoneEvents_);
        }
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */

        public void clearZoneEvents() {
            // Swaps in the shared empty list.
            zoneEvents_ = emptyProtobufList();
        }
        /**
         * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
         */

        public void removeZoneEvents(int index) {
            // Copy first, then remove by position.
            ensureZoneEventsIsMutable();
            zoneEvents_.remove(index);
        }

        /**
         * Field 22, nested MapEvent messages: tag 178.
         */
        public static final int MAP_EVENTS_FIELD_NUMBER = 22;
        /**
         * Backing list of map events, copied before the first change.
         */
        public com.google.protobuf.Internal.ProtobufList<MapEvent> mapEvents_;
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */
        @Override
        public  java.util.List<MapEvent> getMapEventsList() {
            // Returns the backing list.
            return mapEvents_;
        }
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */
        public  java.util.List<? extends com.valrorio.meridian.trackProto.MapEventOrBuilder>
        getMapEventsOrBuilderList() {
            // Same list under the MapEventOrBuilder element type.
            return mapEvents_;
        }
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */
        @Override
        public  int getMapEventsCount() {
            // Live size of the list.
            return mapEvents_.size();
        }
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */
        @Override
        public  com.valrorio.meridian.trackProto.MapEvent getMapEvents(int index) {
            // An out-of-range index throws.
            return mapEvents_.get(index);
        }
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */
        public com.valrorio.meridian.trackProto.MapEventOrBuilder getMapEventsOrBuilder(
                int index) {
            // Same element through the view interface.
            return mapEvents_.get(index);
        }
        /**
         * Copy-on-first-write guard for mapEvents_.
         */
        public final void ensureMapEventsIsMutable() {
            if (!mapEvents_.isModifiable()) {
                mapEvents_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(mapEvents_);
            }
        }
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */

        public void setMapEvents(
                int index, MapEvent value) {
            // Null is rejected before any change.
            java.util.Objects.requireNonNull(value);
            ensureMapEventsIsMutable();
            // Replaces an existing position.
            mapEvents_.set(index, value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */

        public void setMapEvents(
                int index, MapEvent.Builder builderForValue) {
            ensureMapEventsIsMutable();
            // Stores the built event.
            mapEvents_.set(index, builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */

        public void addMapEvents(MapEvent value) {
            // Null is rejected first.
            java.util.Objects.requireNonNull(value);
            ensureMapEventsIsMutable();
            // Appends in order.
            mapEvents_.add(value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */
        public void addMapEvents(
                int index, MapEvent value) {
            java.util.Objects.requireNonNull(value);
            ensureMapEventsIsMutable();
            // Index 0..size is allowed.
            mapEvents_.add(index, value);
        }
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */

        public void addMapEvents(
                MapEvent.Builder builderForValue) {
            ensureMapEventsIsMutable();
            // Builds and appends.
            mapEvents_.add(builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */

        public void addMapEvents(
                int index, MapEvent.Builder builderForValue) {
            ensureMapEventsIsMutable();
            // Builds and inserts.
            mapEvents_.add(index, builderForValue.build());
        }
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */

        public void addAllMapEvents(
                Iterable<? extends MapEvent> values) {
            // Makes the list modifiable before appending all values.
            ensureMapEventsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, mapEvents_);
        }
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */

        public void clearMapEvents() {
            // Swaps in the shared empty list.
            mapEvents_ = emptyProtobufList();
        }
        /**
         * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
         */

        public void removeMapEvents(int index) {
            // Copy first, then remove by position.
            ensureMapEventsIsMutable();
            mapEvents_.remove(index);
        }

        /**
         * Writes fields 1 to 22 in number order. Each scalar is skipped at its zero value (empty
         * string, 0.0, 0, false, DELETE), and every element of the four lists is written with its
         * own tag. getSerializedSize must apply the same tests so that AssetUpdateList's length
         * prefix matches these bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!mac_.isEmpty()) {
                // Each string is tag, varint length and UTF-8 bytes.
                output.writeString(1, getMac());
            }
            if (!id_.isEmpty()) {
                output.writeString(2, getId());
            }
            if (!name_.isEmpty()) {
                output.writeString(3, getName());
            }
            if (!locationId_.isEmpty()) {
                output.writeString(4, getLocationId());
            }
            if (!mapId_.isEmpty()) {
                output.writeString(5, getMapId());
            }
            if (x_ != 0D) {
                // writeDouble emits the tag and then 8 bytes.
                output.writeDouble(6, x_);
            }
            if (y_ != 0D) {
                output.writeDouble(7, y_);
            }
            // DELETE is 0, so only non-zero event numbers are written, including ones with no
            // constant.
            if (eventType_ != EventType.DELETE.getNumber()) {
                output.writeEnum(8, eventType_);
            }
            if (timestamp_ != 0L) {
                // Written as a varint, so small positive values are short and negatives take ten
                // bytes.
                output.writeInt64(9, timestamp_);
            }
            if (!created_.isEmpty()) {
                output.writeString(10, getCreated());
            }
            if (!modified_.isEmpty()) {
                output.writeString(11, getModified());
            }
            if (!externalId_.isEmpty()) {
                output.writeString(12, getExternalId());
            }
            if (!imageUrl_.isEmpty()) {
                output.writeString(13, getImageUrl());
            }
            if (batteryLevel_ != 0D) {
                output.writeDouble(14, batteryLevel_);
            }
            if (controlX_ != 0D) {
                // From field 16 on, tags take two bytes on the wire.
                output.writeDouble(15, controlX_);
            }
            if (controlY_ != 0D) {
                output.writeDouble(16, controlY_);
            }
            if (isControlTag_) {
                // Only reached when true, so the written value is always 1.
                output.writeBool(17, isControlTag_);
            }
            if (currentZoneId_ != 0L) {
                // Two-byte tag 144 followed by the varint.
                output.writeInt64(18, currentZoneId_);
            }
            for (int i = 0; i < tags_.size(); i++) {
                // Each Tag is written with a length prefix, even an empty one.
                output.writeMessage(19, tags_.get(i));
            }
            for (int i = 0; i < tagIds_.size(); i++) {
                // Each id, empty ones included, is written with the two-byte tag 162.
                output.writeString(20, tagIds_.get(i));
            }
            for (int i = 0; i < zoneEvents_.size(); i++) {
                // Each ZoneEvent is written with tag 170 and its length.
                output.writeMessage(21, zoneEvents_.get(i));
            }
            for (int i = 0; i < mapEvents_.size(); i++) {
                // Each MapEvent is written with tag 178 and its length.
                output.writeMessage(22, mapEvents_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            // Cached total after the first call; -1 means not computed yet.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!mac_.isEmpty()) {
                // A mac of "aa:bb" adds 1 tag byte + 1 length byte + 5 = 7.
                size += CodedOutputStream.computeStringSize(1, getMac());
            }
            if (!id_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getId());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getName());
            }
            if (!locationId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getLocationId());
            }
            if (!mapId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, getMapId());
            }
            if (x_ != 0D) {
                // Tag 49 fits in one byte, so a non-zero x costs 1 + 8 = 9 bytes.
                size += CodedOutputStream.computeDoubleSize(6, x_);
            }
            if (y_ != 0D) {
                size += CodedOutputStream.computeDoubleSize(7, y_);
            }
            if (eventType_ != EventType.DELETE.getNumber()) {
                // For UPDATE (1) this adds 1 tag byte and 1 value byte, 2 in total.
                size += CodedOutputStream.computeEnumSize(8, eventType_);
            }
            if (timestamp_ != 0L) {
                // computeInt64Size sizes the varint: 300 takes two bytes, so the field costs 3.
                size += CodedOutputStream.computeInt64Size(9, timestamp_);
            }
            if (!created_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(10, getCreated());
            }
            if (!modified_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(11, getModified());
            }
            if (!externalId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(12, getExternalId());
            }
            if (!imageUrl_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(13, getImageUrl());
            }
            if (batteryLevel_ != 0D) {
                // Tag 113 still fits in one byte: 9 bytes in total.
                size += CodedOutputStream.computeDoubleSize(14, batteryLevel_);
            }
            if (controlX_ != 0D) {
                // Tag 121 is one byte: 9 bytes in total.
                size += CodedOutputStream.computeDoubleSize(15, controlX_);
            }
            if (controlY_ != 0D) {
                // Tag 129 needs two bytes, so a non-zero control_y costs 2 + 8 = 10.
                size += CodedOutputStream.computeDoubleSize(16, controlY_);
            }
            if (isControlTag_) {
                // Two tag bytes plus one value byte: 3.
                size += CodedOutputStream.computeBoolSize(17, isControlTag_);
            }
            if (currentZoneId_ != 0L) {
                // Two tag bytes plus the varint: a zone id of 5 costs 3.
                size += CodedOutputStream.computeInt64Size(18, currentZoneId_);
            }
            for (int i = 0; i < tags_.size(); i++) {
                // Each Tag costs two tag bytes, a length prefix and its own size; an empty Tag
                // still adds 2 + 1 + 0 = 3.
                size += CodedOutputStream.computeMessageSize(19, tags_.get(i));
            }
            // Tag 162 is 128 or more, so each entry's tag takes two varint bytes. With ids "t1"
            // and "t22" the data is (1+2) + (1+3) = 7, and two tags of 2 bytes each bring the
            // total to 11.
            int dataSize = 0;
            for (int i = 0; i < tagIds_.size(); i++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(tagIds_.get(i));
            }
            // two tag bytes per repeated entry of field 20
            size += dataSize + getTagIdsList().size() * 2;
            for (int i = 0; i < zoneEvents_.size(); i++) {
                // Two tag bytes, a length prefix and each event's own size.
                size += CodedOutputStream.computeMessageSize(21, zoneEvents_.get(i));
            }
            for (int i = 0; i < mapEvents_.size(); i++) {
                // Same cost pattern for map events.
                size += CodedOutputStream.computeMessageSize(22, mapEvents_.get(i));
            }
            // Cached for later calls and for the parent list's sizing.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a whole buffer as one AssetUpdate.
         */
        public static AssetUpdate parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return (AssetUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * The registry is passed down to the nested Tag, ZoneEvent and MapEvent reads in
         * MERGE_FROM_STREAM.
         */
        public static AssetUpdate parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (AssetUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Byte-array form of the whole-buffer parse.
         */
        public static AssetUpdate parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return (AssetUpdate) com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static AssetUpdate parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (AssetUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Consumes the stream to its end.
         */
        public static AssetUpdate parseFrom(InputStream input) throws IOException {
            return (AssetUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AssetUpdate parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AssetUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length and then that many bytes.
         */
        public static AssetUpdate parseDelimitedFrom(InputStream input) throws IOException {
            return (AssetUpdate) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AssetUpdate parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AssetUpdate) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses from a caller-owned CodedInputStream.
         */
        public static AssetUpdate parseFrom(CodedInputStream input) throws IOException {
            return (AssetUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AssetUpdate parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (AssetUpdate) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder over the frozen default.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges prototype into a fresh builder: non-default scalars are copied over, and the four
         * lists receive prototype's entries.
         */
        public static Builder newBuilder(AssetUpdate prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code com.valrorio.meridian.AssetUpdate}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        AssetUpdate, Builder> implements
                AssetUpdateOrBuilder {
            /**
             * The default instance is the starting value, copied on the first change.
             */
            public Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string mac = 1;</code>
             */
            @Override
            public  String getMac() {
                // Reads without copying.
                return instance.getMac();
            }
            /**
             * <code>string mac = 1;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getMacBytes() {
                return instance.getMacBytes();
            }
            /**
             * <code>string mac = 1;</code>
             */
            public Builder setMac(
                    String value) {
                // copyOnWrite first, so the default or an already built message keeps its value;
                // null is rejected by the instance method.
                copyOnWrite();
                instance.setMac(value);
                return this;
            }
            /**
             * <code>string mac = 1;</code>
             */
            public Builder clearMac() {
                copyOnWrite();
                // Copy first, then clear.
                instance.clearMac();
                return this;
            }
            /**
             * <code>string mac = 1;</code>
             */
            public Builder setMacBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // Copy first; UTF-8 is checked by the instance method.
                instance.setMacBytes(value);
                return this;
            }

            /**
             * <code>string id = 2;</code>
             */
            @Override
            public  String getId() {
                return instance.getId();
            }
            /**
             * <code>string id = 2;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getIdBytes() {
                return instance.getIdBytes();
            }
            /**
             * <code>string id = 2;</code>
             */
            public Builder setId(
                    String value) {
                copyOnWrite();
                // Copy first, then set.
                instance.setId(value);
                return this;
            }
            /**
             * <code>string id = 2;</code>
             */
            public Builder clearId() {
                copyOnWrite();
                instance.clearId();
                return this;
            }
            /**
             * <code>string id = 2;</code>
             */
            public Builder setIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setIdBytes(value);
                return this;
            }

            /**
             * <code>string name = 3;</code>
             */
            @Override
            public  String getName() {
                return instance.getName();
            }
            /**
             * <code>string name = 3;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getNameBytes() {
                return instance.getNameBytes();
            }
            /**
             * <code>string name = 3;</code>
             */
            public Builder setName(
                    String value) {
                copyOnWrite();
                // Copy first, then set.
                instance.setName(value);
                return this;
            }
            /**
             * <code>string name = 3;</code>
             */
            public Builder clearName() {
                copyOnWrite();
                instance.clearName();
                return this;
            }
            /**
             * <code>string name = 3;</code>
             */
            public Builder setNameBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setNameBytes(value);
                return this;
            }

            /**
             * <code>string location_id = 4;</code>
             */
            @Override
            public  String getLocationId() {
                return instance.getLocationId();
            }
            /**
             * <code>string location_id = 4;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getLocationIdBytes() {
                return instance.getLocationIdBytes();
            }
            /**
             * <code>string location_id = 4;</code>
             */
            public Builder setLocationId(
                    String value) {
                copyOnWrite();
                // Copy first, then set.
                instance.setLocationId(value);
                return this;
            }
            /**
             * <code>string location_id = 4;</code>
             */
            public Builder clearLocationId() {
                copyOnWrite();
                instance.clearLocationId();
                return this;
            }
            /**
             * <code>string location_id = 4;</code>
             */
            public Builder setLocationIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setLocationIdBytes(value);
                return this;
            }

            /**
             * <code>string map_id = 5;</code>
             */
            @Override
            public  String getMapId() {
                return instance.getMapId();
            }
            /**
             * <code>string map_id = 5;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getMapIdBytes() {
                return instance.getMapIdBytes();
            }
            /**
             * <code>string map_id = 5;</code>
             */
            public Builder setMapId(
                    String value) {
                copyOnWrite();
                // Copy first, then set.
                instance.setMapId(value);
                return this;
            }
            /**
             * <code>string map_id = 5;</code>
             */
            public Builder clearMapId() {
                copyOnWrite();
                instance.clearMapId();
                return this;
            }
            /**
             * <code>string map_id = 5;</code>
             */
            public Builder setMapIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setMapIdBytes(value);
                return this;
            }

            /**
             * <code>double x = 6;</code>
             */
            @Override
            public  double getX() {
                return instance.getX();
            }
            /**
             * <code>double x = 6;</code>
             */
            public Builder setX(double value) {
                copyOnWrite();
                // Copy first; any double is accepted.
                instance.setX(value);
                return this;
            }
            /**
             * <code>double x = 6;</code>
             */
            public Builder clearX() {
                copyOnWrite();
                instance.clearX();
                return this;
            }

            /**
             * <code>double y = 7;</code>
             */
            @Override
            public  double getY() {
                return instance.getY();
            }
            /**
             * <code>double y = 7;</code>
             */
            public Builder setY(double value) {
                copyOnWrite();
                // Copy first; any double is accepted.
                instance.setY(value);
                return this;
            }
            /**
             * <code>double y = 7;</code>
             */
            public Builder clearY() {
                copyOnWrite();
                instance.clearY();
                return this;
            }

            /**
             * <code>.com.valrorio.meridian.AssetUpdate.EventType event_type = 8;</code>
             */
            @Override
            public  int getEventTypeValue() {
                return instance.getEventTypeValue();
            }
            /**
             * <code>.com.valrorio.meridian.AssetUpdate.EventType event_type = 8;</code>
             */
            public Builder setEventTypeValue(int value) {
                copyOnWrite();
                // Copy first; the raw number is stored unchecked.
                instance.setEventTypeValue(value);
                return this;
            }
            /**
             * <code>.com.valrorio.meridian.AssetUpdate.EventType event_type = 8;</code>
             */
            @Override
            public  EventType getEventType() {
                // Unknown numbers come back as UNRECOGNIZED.
                return instance.getEventType();
            }
            /**
             * <code>.com.valrorio.meridian.AssetUpdate.EventType event_type = 8;</code>
             */
            public Builder setEventType(EventType value) {
                copyOnWrite();
                // Copy first; null is rejected.
                instance.setEventType(value);
                return this;
            }
            /**
             * <code>.com.valrorio.meridian.AssetUpdate.EventType event_type = 8;</code>
             */
            public Builder clearEventType() {
                copyOnWrite();
                // Copy first, then reset to DELETE.
                instance.clearEventType();
                return this;
            }

            /**
             * <code>int64 timestamp = 9;</code>
             */
            @Override
            public  long getTimestamp() {
                return instance.getTimestamp();
            }
            /**
             * <code>int64 timestamp = 9;</code>
             */
            public Builder setTimestamp(long value) {
                copyOnWrite();
                // Copy first; any long is accepted.
                instance.setTimestamp(value);
                return this;
            }
            /**
             * <code>int64 timestamp = 9;</code>
             */
            public Builder clearTimestamp() {
                copyOnWrite();
                instance.clearTimestamp();
                return this;
            }

            /**
             * <code>string created = 10;</code>
             */
            @Override
            public  String getCreated() {
                return instance.getCreated();
            }
            /**
             * <code>string created = 10;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getCreatedBytes() {
                return instance.getCreatedBytes();
            }
            /**
             * <code>string created = 10;</code>
             */
            public Builder setCreated(
                    String value) {
                copyOnWrite();
                // Copy first, then set.
                instance.setCreated(value);
                return this;
            }
            /**
             * <code>string created = 10;</code>
             */
            public Builder clearCreated() {
                copyOnWrite();
                instance.clearCreated();
                return this;
            }
            /**
             * <code>string created = 10;</code>
             */
            public Builder setCreatedBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setCreatedBytes(value);
                return this;
            }

            /**
             * <code>string modified = 11;</code>
             */
            @Override
            public  String getModified() {
                return instance.getModified();
            }
            /**
             * <code>string modified = 11;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getModifiedBytes() {
                return instance.getModifiedBytes();
            }
            /**
             * <code>string modified = 11;</code>
             */
            public Builder setModified(
                    String value) {
                copyOnWrite();
                // Copy first, then set.
                instance.setModified(value);
                return this;
            }
            /**
             * <code>string modified = 11;</code>
             */
            public Builder clearModified() {
                copyOnWrite();
                instance.clearModified();
                return this;
            }
            /**
             * <code>string modified = 11;</code>
             */
            public Builder setModifiedBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setModifiedBytes(value);
                return this;
            }

            /**
             * <code>string external_id = 12;</code>
             */
            @Override
            public  String getExternalId() {
                return instance.getExternalId();
            }
            /**
             * <code>string external_id = 12;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getExternalIdBytes() {
                return instance.getExternalIdBytes();
            }
            /**
             * <code>string external_id = 12;</code>
             */
            public Builder setExternalId(
                    String value) {
                copyOnWrite();
                // Copy first, then set.
                instance.setExternalId(value);
                return this;
            }
            /**
             * <code>string external_id = 12;</code>
             */
            public Builder clearExternalId() {
                copyOnWrite();
                instance.clearExternalId();
                return this;
            }
            /**
             * <code>string external_id = 12;</code>
             */
            public Builder setExternalIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setExternalIdBytes(value);
                return this;
            }

            /**
             * <code>string image_url = 13;</code>
             */
            @Override
            public  String getImageUrl() {
                return instance.getImageUrl();
            }
            /**
             * <code>string image_url = 13;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getImageUrlBytes() {
                return instance.getImageUrlBytes();
            }
            /**
             * <code>string image_url = 13;</code>
             */
            public Builder setImageUrl(
                    String value) {
                copyOnWrite();
                // Copy first, then set.
                instance.setImageUrl(value);
                return this;
            }
            /**
             * <code>string image_url = 13;</code>
             */
            public Builder clearImageUrl() {
                copyOnWrite();
                instance.clearImageUrl();
                return this;
            }
            /**
             * <code>string image_url = 13;</code>
             */
            public Builder setImageUrlBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setImageUrlBytes(value);
                return this;
            }

            /**
             * <code>double battery_level = 14;</code>
             */
            @Override
            public  double getBatteryLevel() {
                return instance.getBatteryLevel();
            }
            /**
             * <code>double battery_level = 14;</code>
             */
            public Builder setBatteryLevel(double value) {
                copyOnWrite();
                // Copy first; no range check is applied.
                instance.setBatteryLevel(value);
                return this;
            }
            /**
             * <code>double battery_level = 14;</code>
             */
            public Builder clearBatteryLevel() {
                copyOnWrite();
                instance.clearBatteryLevel();
                return this;
            }

            /**
             * <code>double control_x = 15;</code>
             */
            @Override
            public  double getControlX() {
                return instance.getControlX();
            }
            /**
             * <code>double control_x = 15;</code>
             */
            public Builder setControlX(double value) {
                copyOnWrite();
                // Copy first, then set.
                instance.setControlX(value);
                return this;
            }
            /**
             * <code>double control_x = 15;</code>
             */
            public Builder clearControlX() {
                copyOnWrite();
                instance.clearControlX();
                return this;
            }

            /**
             * <code>double control_y = 16;</code>
             */
            @Override
            public  double getControlY() {
                return instance.getControlY();
            }
            /**
             * <code>double control_y = 16;</code>
             */
            public Builder setControlY(double value) {
                copyOnWrite();
                // Copy first, then set.
                instance.setControlY(value);
                return this;
            }
            /**
             * <code>double control_y = 16;</code>
             */
            public Builder clearControlY() {
                copyOnWrite();
                instance.clearControlY();
                return this;
            }

            /**
             * <code>bool is_control_tag = 17;</code>
             */
            @Override
            public  boolean getIsControlTag() {
                return instance.getIsControlTag();
            }
            /**
             * <code>bool is_control_tag = 17;</code>
             */
            public Builder setIsControlTag(boolean value) {
                copyOnWrite();
                // Copy first; false has the same wire effect as clearing.
                instance.setIsControlTag(value);
                return this;
            }
            /**
             * <code>bool is_control_tag = 17;</code>
             */
            public Builder clearIsControlTag() {
                copyOnWrite();
                instance.clearIsControlTag();
                return this;
            }

            /**
             * <code>int64 current_zone_id = 18;</code>
             */
            @Override
            public  long getCurrentZoneId() {
                return instance.getCurrentZoneId();
            }
            /**
             * <code>int64 current_zone_id = 18;</code>
             */
            public Builder setCurrentZoneId(long value) {
                copyOnWrite();
                // Copy first, then set.
                instance.setCurrentZoneId(value);
                return this;
            }
            /**
             * <code>int64 current_zone_id = 18;</code>
             */
            public Builder clearCurrentZoneId() {
                copyOnWrite();
                instance.clearCurrentZoneId();
                return this;
            }

            /**
             * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
             */
            @Override
            public  java.util.List<Tag> getTagsList() {
                // Unmodifiable view of the current instance's tags.
                return java.util.Collections.unmodifiableList(
                        instance.getTagsList());
            }
            /**
             * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
             */
            @Override
            public  int getTagsCount() {
                return instance.getTagsCount();
            }
            /**
             * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
             */
            @Override
            public  Tag getTags(int index) {
                return instance.getTags(index);
            }
            /**
             * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
             */
            public Builder setTags(
                    int index, Tag value) {
                copyOnWrite();
                // Copy first, then replace at an existing index.
                instance.setTags(index, value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
             */
            public Builder setTags(
                    int index, Tag.Builder builderForValue) {
                copyOnWrite();
                instance.setTags(index, builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
             */
            public Builder addTags(Tag value) {
                copyOnWrite();
                // Copy first, then append.
                instance.addTags(value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
             */
            public Builder addTags(
                    int index, Tag value) {
                copyOnWrite();
                instance.addTags(index, value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
             */
            public Builder addTags(
                    Tag.Builder builderForValue) {
                copyOnWrite();
                // Copy first, then build and append.
                instance.addTags(builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
             */
            public Builder addTags(
                    int index, Tag.Builder builderForValue) {
                copyOnWrite();
                instance.addTags(index, builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
             */
            public Builder addAllTags(
                    Iterable<? extends Tag> values) {
                copyOnWrite();
                // Copy first, then append all values in order.
                instance.addAllTags(values);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
             */
            public Builder clearTags() {
                copyOnWrite();
                // Copy first, then reset to the shared empty list.
                instance.clearTags();
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.Tag tags = 19;</code>
             */
            public Builder removeTags(int index) {
                copyOnWrite();
                // Copy first, then remove by position.
                instance.removeTags(index);
                return this;
            }

            /**
             * <code>repeated string tag_ids = 20;</code>
             */
            @Override
            public  java.util.List<String>
            getTagIdsList() {
                // Unmodifiable view of the current instance's ids.
                return java.util.Collections.unmodifiableList(
                        instance.getTagIdsList());
            }
            /**
             * <code>repeated string tag_ids = 20;</code>
             */
            @Override
            public  int getTagIdsCount() {
                return instance.getTagIdsCount();
            }
            /**
             * <code>repeated string tag_ids = 20;</code>
             */
            @Override
            public  String getTagIds(int index) {
                return instance.getTagIds(index);
            }
            /**
             * <code>repeated string tag_ids = 20;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getTagIdsBytes(int index) {
                // Encodes one id to UTF-8.
                return instance.getTagIdsBytes(index);
            }
            /**
             * <code>repeated string tag_ids = 20;</code>
             */
            public Builder setTagIds(
                    int index, String value) {
                copyOnWrite();
                instance.setTagIds(index, value);
                return this;
            }
            /**
             * <code>repeated string tag_ids = 20;</code>
             */
            public Builder addTagIds(
                    String value) {
                copyOnWrite();
                // Copy first, then append one id.
                instance.addTagIds(value);
                return this;
            }
            /**
             * <code>repeated string tag_ids = 20;</code>
             */
            public Builder addAllTagIds(
                    Iterable<String> values) {
                copyOnWrite();
                // Copy first, then append every id in order.
                instance.addAllTagIds(values);
                return this;
            }
            /**
             * <code>repeated string tag_ids = 20;</code>
             */
            public Builder clearTagIds() {
                copyOnWrite();
                // Copy first, then clear.
                instance.clearTagIds();
                return this;
            }
            /**
             * <code>repeated string tag_ids = 20;</code>
             */
            public Builder addTagIdsBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // Copy first, then validate and append.
                instance.addTagIdsBytes(value);
                return this;
            }

            /**
             * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
             */
            @Override
            public  java.util.List<ZoneEvent> getZoneEventsList() {
                // Unmodifiable view of the current zone events.
                return java.util.Collections.unmodifiableList(
                        instance.getZoneEventsList());
            }
            /**
             * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
             */
            @Override
            public  int getZoneEventsCount() {
                return instance.getZoneEventsCount();
            }
            /**
             * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
             */
            @Override
            public  ZoneEvent getZoneEvents(int index) {
                return instance.getZoneEvents(index);
            }
            /**
             * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
             */
            public Builder setZoneEvents(
                    int index, ZoneEvent value) {
                copyOnWrite();
                // Copy first, then replace.
                instance.setZoneEvents(index, value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
             */
            public Builder setZoneEvents(
                    int index, ZoneEvent.Builder builderForValue) {
                copyOnWrite();
                instance.setZoneEvents(index, builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
             */
            public Builder addZoneEvents(ZoneEvent value) {
                copyOnWrite();
                // Copy first, then append.
                instance.addZoneEvents(value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
             */
            public Builder addZoneEvents(
                    int index, ZoneEvent value) {
                copyOnWrite();
                instance.addZoneEvents(index, value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
             */
            public Builder addZoneEvents(
                    ZoneEvent.Builder builderForValue) {
                copyOnWrite();
                // Copy first, then build and append.
                instance.addZoneEvents(builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
             */
            public Builder addZoneEvents(
                    int index, ZoneEvent.Builder builderForValue) {
                copyOnWrite();
                instance.addZoneEvents(index, builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
             */
            public Builder addAllZoneEvents(
                    Iterable<? extends ZoneEvent> values) {
                copyOnWrite();
                // Copy first, then append all values.
                instance.addAllZoneEvents(values);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
             */
            public Builder clearZoneEvents() {
                copyOnWrite();
                // Copy first, then clear.
                instance.clearZoneEvents();
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.ZoneEvent zone_events = 21;</code>
             */
            public Builder removeZoneEvents(int index) {
                copyOnWrite();
                // Copy first, then remove.
                instance.removeZoneEvents(index);
                return this;
            }

            /**
             * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
             */
            @Override
            public  java.util.List<MapEvent> getMapEventsList() {
                // Unmodifiable view of the current map events.
                return java.util.Collections.unmodifiableList(
                        instance.getMapEventsList());
            }
            /**
             * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
             */
            @Override
            public  int getMapEventsCount() {
                return instance.getMapEventsCount();
            }
            /**
             * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
             */
            @Override
            public  MapEvent getMapEvents(int index) {
                return instance.getMapEvents(index);
            }
            /**
             * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
             */
            public Builder setMapEvents(
                    int index, MapEvent value) {
                copyOnWrite();
                // Copy first, then replace.
                instance.setMapEvents(index, value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
             */
            public Builder setMapEvents(
                    int index, MapEvent.Builder builderForValue) {
                copyOnWrite();
                instance.setMapEvents(index, builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
             */
            public Builder addMapEvents(MapEvent value) {
                copyOnWrite();
                // Copy first, then append.
                instance.addMapEvents(value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
             */
            public Builder addMapEvents(
                    int index, MapEvent value) {
                copyOnWrite();
                instance.addMapEvents(index, value);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
             */
            public Builder addMapEvents(
                    MapEvent.Builder builderForValue) {
                copyOnWrite();
                // Copy first, then build and append.
                instance.addMapEvents(builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
             */
            public Builder addMapEvents(
                    int index, MapEvent.Builder builderForValue) {
                copyOnWrite();
                instance.addMapEvents(index, builderForValue);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
             */
            public Builder addAllMapEvents(
                    Iterable<? extends MapEvent> values) {
                copyOnWrite();
                // Copy first, then append all values.
                instance.addAllMapEvents(values);
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
             */
            public Builder clearMapEvents() {
                copyOnWrite();
                // Copy first, then clear.
                instance.clearMapEvents();
                return this;
            }
            /**
             * <code>repeated .com.valrorio.meridian.MapEvent map_events = 22;</code>
             */
            public Builder removeMapEvents(int index) {
                copyOnWrite();
                // Copy first, then remove by position.
                instance.removeMapEvents(index);
                return this;
            }
        }
        /**
         * Runtime dispatcher for AssetUpdate; it freezes four lists, visits all twenty-two fields
         * and parses every tag from 10 to 178.
         */
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Blank instance with empty strings and shared empty lists.
                    return new AssetUpdate();
                }
                case IS_INITIALIZED: {
                    // No field is inspected.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes all four lists; the strings and primitives need nothing, and this
                    // case does not reach into the nested messages.
                    tags_.makeImmutable();
                    tagIds_.makeImmutable();
                    zoneEvents_.makeImmutable();
                    mapEvents_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    // New builder over the default.
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    AssetUpdate other = (AssetUpdate) arg1;
                    // Each string's presence is taken as non-empty, so the visitor sees an empty
                    // string as unset.
                    mac_ = visitor.visitString(!mac_.isEmpty(), mac_, !other.mac_.isEmpty(), other.mac_);
                    id_ = visitor.visitString(!id_.isEmpty(), id_, !other.id_.isEmpty(), other.id_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    locationId_ = visitor.visitString(!locationId_.isEmpty(), locationId_,
                            !other.locationId_.isEmpty(), other.locationId_);
                    mapId_ = visitor.visitString(!mapId_.isEmpty(), mapId_, !other.mapId_.isEmpty(), other.mapId_);
                    // The coordinates count as present only when non-zero, so an explicit 0.0 is
                    // seen as absent.
                    x_ = visitor.visitDouble(x_ != 0D, x_, other.x_ != 0D, other.x_);
                    y_ = visitor.visitDouble(y_ != 0D, y_, other.y_ != 0D, other.y_);
                    // A zero event type, DELETE, is reported as absent.
                    eventType_ = visitor.visitInt(eventType_ != 0, eventType_,
                            other.eventType_ != 0, other.eventType_);
                    // A zero timestamp is reported as absent.
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
                            other.timestamp_ != 0L, other.timestamp_);
                    created_ = visitor.visitString(!created_.isEmpty(), created_,
                            !other.created_.isEmpty(), other.created_);
                    modified_ = visitor.visitString(!modified_.isEmpty(), modified_,
                            !other.modified_.isEmpty(), other.modified_);
                    externalId_ = visitor.visitString(!externalId_.isEmpty(), externalId_,
                            !other.externalId_.isEmpty(), other.externalId_);
                    imageUrl_ = visitor.visitString(!imageUrl_.isEmpty(), imageUrl_,
                            !other.imageUrl_.isEmpty(), other.imageUrl_);
                    // The battery level follows the same non-zero presence rule.
                    batteryLevel_ = visitor.visitDouble(batteryLevel_ != 0D, batteryLevel_,
                            other.batteryLevel_ != 0D, other.batteryLevel_);
                    controlX_ = visitor.visitDouble(controlX_ != 0D, controlX_,
                            other.controlX_ != 0D, other.controlX_);
                    controlY_ = visitor.visitDouble(controlY_ != 0D, controlY_,
                            other.controlY_ != 0D, other.controlY_);
                    // The boolean's value is also its presence flag: false is reported as absent.
                    isControlTag_ = visitor.visitBoolean(isControlTag_, isControlTag_,
                            other.isControlTag_, other.isControlTag_);
                    // A zero zone id is reported as absent.
                    currentZoneId_ = visitor.visitLong(currentZoneId_ != 0L, currentZoneId_,
                            other.currentZoneId_ != 0L, other.currentZoneId_);
                    // The visitor combines each pair of lists and returns the list to keep.
                    tags_ = visitor.visitList(tags_, other.tags_);
                    tagIds_ = visitor.visitList(tagIds_, other.tagIds_);
                    zoneEvents_ = visitor.visitList(zoneEvents_, other.zoneEvents_);
                    mapEvents_ = visitor.visitList(mapEvents_, other.mapEvents_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // Merges into this instance: scalars are overwritten by later occurrences and
                    // list entries are appended.
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // 0 means the input has ended.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tags 10 through 106 are the nine strings, read with strict UTF-8
                                // checks; the last occurrence wins.
                                case 10:
                                    mac_ = input.readStringRequireUtf8();
                                    break;
                                case 18:
                                    id_ = input.readStringRequireUtf8();
                                    break;
                                case 26:
                                    name_ = input.readStringRequireUtf8();
                                    break;
                                case 34:
                                    locationId_ = input.readStringRequireUtf8();
                                    break;
                                case 42:
                                    mapId_ = input.readStringRequireUtf8();
                                    break;
                                // Wire type 1: readDouble consumes exactly 8 bytes.
                                case 49:
                                    x_ = input.readDouble();
                                    break;
                                case 57:
                                    y_ = input.readDouble();
                                    break;
                                // Stores any enum number, even one with no constant.
                                case 64:
                                    eventType_ = input.readEnum();
                                    break;
                                // Varint int64; the last occurrence wins.
                                case 72:
                                    timestamp_ = input.readInt64();
                                    break;
                                case 82:
                                    created_ = input.readStringRequireUtf8();
                                    break;
                                case 90:
                                    modified_ = input.readStringRequireUtf8();
                                    break;
                                case 98:
                                    externalId_ = input.readStringRequireUtf8();
                                    break;
                                case 106:
                                    imageUrl_ = input.readStringRequireUtf8();
                                    break;
                                // 113 = 14 << 3 | 1, a double.
                                case 113:
                                    batteryLevel_ = input.readDouble();
                                    break;
                                case 121:
                                    controlX_ = input.readDouble();
                                    break;
                                // From field 16 on, tags arrive as two-byte varints, but readTag
                                // returns the decoded number, so the labels are plain 129, 136 and
                                // 144.
                                case 129:
                                    controlY_ = input.readDouble();
                                    break;
                                // readBool treats any non-zero varint as true.
                                case 136:
                                    isControlTag_ = input.readBool();
                                    break;
                                case 144:
                                    currentZoneId_ = input.readInt64();
                                    break;
                                // Field 19: copy the list if needed, then read one Tag with the
                                // caller's registry and append it.
                                case 154:
                                    if (!tags_.isModifiable()) {
                                        tags_ = GeneratedMessageLite.mutableCopy(tags_);
                                    }
                                    tags_.add(input.readMessage(Tag.parser(), extensionRegistry));
                                    break;
                                // Field 20: read the string first, then copy the list if needed,
                                // then append it.
                                case 162: {
                                    String s = input.readStringRequireUtf8();
                                    if (!tagIds_.isModifiable()) {
                                        tagIds_ = GeneratedMessageLite.mutableCopy(tagIds_);
                                    }
                                    tagIds_.add(s);
                                    break;
                                }
                                // Field 21: one ZoneEvent per occurrence, appended.
                                case 170:
                                    if (!zoneEvents_.isModifiable()) {
                                        zoneEvents_ = GeneratedMessageLite.mutableCopy(zoneEvents_);
                                    }
                                    zoneEvents_.add(input.readMessage(ZoneEvent.parser(), extensionRegistry));
                                    break;
                                // Field 22: one MapEvent per occurrence, appended.
                                case 178:
                                    if (!mapEvents_.isModifiable()) {
                                        mapEvents_ = GeneratedMessageLite.mutableCopy(mapEvents_);
                                    }
                                    mapEvents_.add(input.readMessage(MapEvent.parser(), extensionRegistry));
                                    break;
                                default:
                                    // Unknown tags are skipped and their data discarded; an
                                    // end-group tag ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped unchecked with the partial instance attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // I/O errors are converted to InvalidProtocolBufferException first.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE: {
                    // Falls to the final return of DEFAULT_INSTANCE.
                    break;
                }
                case GET_PARSER: {
                    // Lazy, once-only parser under the class lock.
                    if (PARSER == null) {
                        synchronized (AssetUpdate.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<AssetUpdate>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }


        /**
         * Frozen empty prototype of AssetUpdate.
         */
        public static final AssetUpdate DEFAULT_INSTANCE;
        static {
            // Built and frozen at class load, which locks its four empty lists.
            DEFAULT_INSTANCE = new AssetUpdate();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static AssetUpdate getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Assigned once inside GET_PARSER.
         */
        public static volatile com.google.protobuf.Parser<AssetUpdate> PARSER;

        public static com.google.protobuf.Parser<AssetUpdate> parser() {
            // Shared parser through GET_PARSER.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of Tag: two strings, each readable as a String or as UTF-8 bytes.
     */
    public interface TagOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>string id = 1;</code>
         */
        String getId();
        /**
         * <code>string id = 1;</code>
         */
        com.google.protobuf.ByteString
        getIdBytes();

        /**
         * <code>string name = 2;</code>
         */
        String getName();
        /**
         * <code>string name = 2;</code>
         */
        com.google.protobuf.ByteString
        getNameBytes();
    }
    /**
     * Protobuf type {@code com.valrorio.meridian.Tag}
     */
    public  static final class Tag extends
            com.google.protobuf.GeneratedMessageLite<
                    Tag, Tag.Builder> implements
            TagOrBuilder {
        /**
         * Both strings start empty, the value that counts as absent.
         */
        public Tag() {
            id_ = "";
            name_ = "";
        }
        /**
         * Field 1, length-delimited: tag 10.
         */
        public static final int ID_FIELD_NUMBER = 1;
        /**
         * Never null; empty means unset.
         */
        public String id_;
        /**
         * <code>string id = 1;</code>
         */
        @Override
        public  String getId() {
            return id_;
        }
        /**
         * <code>string id = 1;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getIdBytes() {
            // Encoded to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(id_);
        }
        /**
         * <code>string id = 1;</code>
         */

        public void setId(
                String value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            id_ = value;
        }
        /**
         * <code>string id = 1;</code>
         */

        public void clearId() {

            // Back to the empty string.
            id_ = getDefaultInstance().getId();
        }
        /**
         * <code>string id = 1;</code>
         */

        public void setIdBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Validates the bytes before decoding.
            checkByteStringIsUtf8(value);

            id_ = value.toStringUtf8();
        }

        /**
         * Field 2, length-delimited: tag 18.
         */
        public static final int NAME_FIELD_NUMBER = 2;
        /**
         * Never null; empty means unset.
         */
        public String name_;
        /**
         * <code>string name = 2;</code>
         */
        @Override
        public  String getName() {
            return name_;
        }
        /**
         * <code>string name = 2;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getNameBytes() {
            // Encoded to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }
        /**
         * <code>string name = 2;</code>
         */

        public void setName(
                String value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            name_ = value;
        }
        /**
         * <code>string name = 2;</code>
         */

        public void clearName() {

            // Back to the empty string.
            name_ = getDefaultInstance().getName();
        }
        /**
         * <code>string name = 2;</code>
         */

        public void setNameBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Validates the bytes before decoding.
            checkByteStringIsUtf8(value);

            name_ = value.toStringUtf8();
        }

        /**
         * A Tag with id "x" and no name writes 3 bytes: tag 10, length 1 and one data byte; with
         * both strings empty it writes nothing.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!id_.isEmpty()) {
                output.writeString(1, getId());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, getName());
            }
        }

        @Override
        public int getSerializedSize() {
            // Cached after the first call; -1 means not computed yet.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!id_.isEmpty()) {
                // id "x" adds 1 + 1 + 1 = 3.
                size += CodedOutputStream.computeStringSize(1, getId());
            }
            if (!name_.isEmpty()) {
                // A name of "dock" adds 1 + 1 + 4 = 6.
                size += CodedOutputStream.computeStringSize(2, getName());
            }
            // Cached for the parent AssetUpdate's sizing of field 19.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a whole buffer as one Tag.
         */
        public static Tag parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return (Tag) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * MERGE_FROM_STREAM here does not read the registry, so this matches the one-argument
         * form.
         */
        public static Tag parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (Tag) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Byte-array form of the whole-buffer parse.
         */
        public static Tag parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return (Tag) com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Tag parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (Tag) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Consumes the stream to its end.
         */
        public static Tag parseFrom(InputStream input) throws IOException {
            return (Tag) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Tag parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (Tag) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed read.
         */
        public static Tag parseDelimitedFrom(InputStream input) throws IOException {
            return (Tag) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Tag parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (Tag) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses from a caller-owned CodedInputStream.
         */
        public static Tag parseFrom(CodedInputStream input) throws IOException {
            return (Tag) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Tag parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (Tag) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder over the frozen default.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the non-empty strings of prototype onto a fresh builder.
         */
        public static Builder newBuilder(Tag prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code com.valrorio.meridian.Tag}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        Tag, Builder> implements
                TagOrBuilder {
            /**
             * The default is the starting value, copied on the first change.
             */
            public Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string id = 1;</code>
             */
            @Override
            public  String getId() {
                // Reads without copying.
                return instance.getId();
            }
            /**
             * <code>string id = 1;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getIdBytes() {
                return instance.getIdBytes();
            }
            /**
             * <code>string id = 1;</code>
             */
            public Builder setId(
                    String value) {
                // Copy first, then set.
                copyOnWrite();
                instance.setId(value);
                return this;
            }
            /**
             * <code>string id = 1;</code>
             */
            public Builder clearId() {
                copyOnWrite();
                // Copy first, then clear.
                instance.clearId();
                return this;
            }
            /**
             * <code>string id = 1;</code>
             */
            public Builder setIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // Copy first, then validate and set.
                instance.setIdBytes(value);
                return this;
            }

            /**
             * <code>string name = 2;</code>
             */
            @Override
            public  String getName() {
                // Reads without copying.
                return instance.getName();
            }
            /**
             * <code>string name = 2;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getNameBytes() {
                return instance.getNameBytes();
            }
            /**
             * <code>string name = 2;</code>
             */
            public Builder setName(
                    String value) {
                copyOnWrite();
                // Copy first, then set.
                instance.setName(value);
                return this;
            }
            /**
             * <code>string name = 2;</code>
             */
            public Builder clearName() {
                copyOnWrite();
                // Copy first, then clear.
                instance.clearName();
                return this;
            }
            /**
             * <code>string name = 2;</code>
             */
            public Builder setNameBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // Copy first, then validate and set.
                instance.setNameBytes(value);
                return this;
            }
        }
        /**
         * Runtime dispatcher for Tag; with two strings there is nothing to freeze and no nested
         * read.
         */
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Blank instance with empty strings.
                    return new Tag();
                }
                case IS_INITIALIZED: {
                    // No field is checked.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze: both fields are Strings.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Tag other = (Tag) arg1;
                    // Empty strings are reported to the visitor as absent.
                    id_ = visitor.visitString(!id_.isEmpty(), id_, !other.id_.isEmpty(), other.id_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // The registry in arg1 is not read.
                    CodedInputStream input = (CodedInputStream) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Field 1, tag 10: strict UTF-8 read; the last occurrence wins.
                                case 10:
                                    id_ = input.readStringRequireUtf8();
                                    break;
                                // Field 2, tag 18: strict UTF-8 read; the last occurrence wins.
                                case 18:
                                    name_ = input.readStringRequireUtf8();
                                    break;
                                default:
                                    // Unknown fields are skipped; an end-group tag stops the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped unchecked with the partial instance attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // I/O errors are converted before wrapping.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE: {
                    // Falls to the final return of DEFAULT_INSTANCE.
                    break;
                }
                case GET_PARSER: {
                    // Once-only parser under the class lock.
                    if (PARSER == null) {
                        synchronized (Tag.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<Tag>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }


        /**
         * Frozen empty prototype of Tag.
         */
        public static final Tag DEFAULT_INSTANCE;
        static {
            // Built and frozen at class load.
            DEFAULT_INSTANCE = new Tag();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Tag getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Assigned once inside GET_PARSER.
         */
        public static volatile com.google.protobuf.Parser<Tag> PARSER;

        public static com.google.protobuf.Parser<Tag> parser() {
            // Shared parser through GET_PARSER.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of ZoneEvent: the action as raw int or constant, and a zone id that is
     * unsigned on the wire but held in a Java long.
     */
    public interface ZoneEventOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>.com.valrorio.meridian.ZoneEvent.Action action = 1;</code>
         */
        int getActionValue();
        /**
         * <code>.com.valrorio.meridian.ZoneEvent.Action action = 1;</code>
         */
        com.valrorio.meridian.trackProto.ZoneEvent.Action getAction();

        /**
         * <code>uint64 zone_id = 2;</code>
         */
        long getZoneId();
    }
    /**
     * Protobuf type {@code com.valrorio.meridian.ZoneEvent}
     */
    public  static final class ZoneEvent extends
            com.google.protobuf.GeneratedMessageLite<
                    ZoneEvent, ZoneEvent.Builder> implements
            ZoneEventOrBuilder {
        /**
         * Nothing to set: both fields are primitives whose Java zero values are the defaults.
         */
        public ZoneEvent() {
        }
        /**
         * Protobuf enum {@code com.valrorio.meridian.ZoneEvent.Action}
         */
        public enum Action
                implements com.google.protobuf.Internal.EnumLite {
            /**
             * <code>EXIT = 0;</code>
             */
            EXIT(0),
            /**
             * <code>ENTER = 1;</code>
             */
            ENTER(1),
            /**
             * Stands for action numbers other than 0 and 1; getAction returns it instead of null,
             * with number -1.
             */
            UNRECOGNIZED(-1),
            ;

            /**
             * <code>EXIT = 0;</code>
             */
            public static final int EXIT_VALUE = 0;
            /**
             * <code>ENTER = 1;</code>
             */
            public static final int ENTER_VALUE = 1;


            /**
             * Wire number of the constant; -1 for UNRECOGNIZED.
             */
            public final int getNumber() {
                return value;
            }

            /**
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static Action valueOf(int value) {
                // Alias of forNumber.
                return forNumber(value);
            }

            public static Action forNumber(int value) {
                // Only 0 and 1 map to constants; everything else gives null.
                switch (value) {
                    case 0: return EXIT;
                    case 1: return ENTER;
                    default: return null;
                }
            }

            /**
             * Number-to-constant lookup as an EnumLiteMap.
             */
            public static com.google.protobuf.Internal.EnumLiteMap<Action>
            internalGetValueMap() {
                return internalValueMap;
            }
            private static final com.google.protobuf.Internal.EnumLiteMap<
                    Action> internalValueMap =
                    new com.google.protobuf.Internal.EnumLiteMap<Action>() {
                        public Action findValueByNumber(int number) {
                            // Delegates to forNumber.
                            return Action.forNumber(number);
                        }
                    };


            /**
             * Wire number fixed at construction.
             */
            private final int value;

            private Action(int value) {
                this.value = value;
            }
        }

        /**
         * Field 1, varint enum: tag 8.
         */
        public static final int ACTION_FIELD_NUMBER = 1;
        /**
         * 0 is EXIT, so an unset action reads as EXIT and is not written.
         */
        public int action_;
        /**
         * <code>.com.valrorio.meridian.ZoneEvent.Action action = 1;</code>
         */
        @Override
        public  int getActionValue() {
            // Raw number, even one with no constant.
            return action_;
        }
        /**
         * <code>.com.valrorio.meridian.ZoneEvent.Action action = 1;</code>
         */
        @Override
        public  Action getAction() {
            // Example: a stored 1 gives ENTER; a stored 9 gives UNRECOGNIZED.
            Action result = Action.forNumber(action_);
            return result == null ? Action.UNRECOGNIZED : result;
        }
        /**
         * <code>.com.valrorio.meridian.ZoneEvent.Action action = 1;</code>
         */

        public void setActionValue(int value) {
            // Any int is stored unchecked.
            action_ = value;
        }
        /**
         * <code>.com.valrorio.meridian.ZoneEvent.Action action = 1;</code>
         */

        public void setAction(Action value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            // Stores the constant's number; UNRECOGNIZED stores -1.
            action_ = value.getNumber();
        }
        /**
         * <code>.com.valrorio.meridian.ZoneEvent.Action action = 1;</code>
         */

        public void clearAction() {

            // Back to EXIT (0).
            action_ = 0;
        }

        /**
         * Field 2, varint: 2 << 3 | 0 = 16.
         */
        public static final int ZONE_ID_FIELD_NUMBER = 2;
        /**
         * Holds the unsigned 64-bit value in a signed long: values above Long.MAX_VALUE read back
         * as negative numbers with the same bits, and Long.toUnsignedString prints the unsigned
         * value.
         */
        public long zoneId_;
        /**
         * <code>uint64 zone_id = 2;</code>
         */
        @Override
        public  long getZoneId() {
            // 0 when unset.
            return zoneId_;
        }
        /**
         * <code>uint64 zone_id = 2;</code>
         */

        public void setZoneId(long value) {

            // Any long is accepted; its bits are written as unsigned.
            zoneId_ = value;
        }
        /**
         * <code>uint64 zone_id = 2;</code>
         */

        public void clearZoneId() {

            // Back to 0, which is not written.
            zoneId_ = 0L;
        }

        /**
         * Writes the action when it is not EXIT and the zone id when it is non-zero, so an EXIT
         * from zone 0 serializes to zero bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (action_ != Action.EXIT.getNumber()) {
                // writeEnum sends the int as a varint; -1 takes ten bytes.
                output.writeEnum(1, action_);
            }
            if (zoneId_ != 0L) {
                // writeUInt64 encodes the long's bits as an unsigned varint, so a negative long
                // takes ten bytes.
                output.writeUInt64(2, zoneId_);
            }
        }

        @Override
        public int getSerializedSize() {
            // Cached after the first call; -1 means not computed yet.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (action_ != Action.EXIT.getNumber()) {
                // ENTER adds 1 tag byte and 1 value byte, 2 in total.
                size += CodedOutputStream.computeEnumSize(1, action_);
            }
            if (zoneId_ != 0L) {
                // A zone id of 300 needs a two-byte varint, so 1 + 2 = 3; with ENTER the whole
                // event is 5 bytes.
                size += CodedOutputStream.computeUInt64Size(2, zoneId_);
            }
            // Cached for the parent AssetUpdate's sizing of field 21.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a whole buffer as one ZoneEvent.
         */
        public static ZoneEvent parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return (ZoneEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * The registry is not read by this type's MERGE_FROM_STREAM.
         */
        public static ZoneEvent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (ZoneEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Byte-array form of the whole-buffer parse.
         */
        public static ZoneEvent parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return (ZoneEvent) com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static ZoneEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (ZoneEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Consumes the stream to its end.
         */
        public static ZoneEvent parseFrom(InputStream input) throws IOException {
            return (ZoneEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ZoneEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (ZoneEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed read.
         */
        public static ZoneEvent parseDelimitedFrom(InputStream input) throws IOException {
            return (ZoneEvent) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ZoneEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (ZoneEvent) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses from a caller-owned CodedInputStream.
         */
        public static ZoneEvent parseFrom(CodedInputStream input) throws IOException {
            return (ZoneEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ZoneEvent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (ZoneEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder over the frozen default.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the non-zero fields of prototype onto a fresh builder.
         */
        public static Builder newBuilder(ZoneEvent prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code com.valrorio.meridian.ZoneEvent}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        ZoneEvent, Builder> implements
                ZoneEventOrBuilder {
            /**
             * The default is the starting value, copied on the first change.
             */
            public Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>.com.valrorio.meridian.ZoneEvent.Action action = 1;</code>
             */
            @Override
            public  int getActionValue() {
                // Reads without copying.
                return instance.getActionValue();
            }
            /**
             * <code>.com.valrorio.meridian.ZoneEvent.Action action = 1;</code>
             */
            public Builder setActionValue(int value) {
                // Copy first; the number is stored unchecked.
                copyOnWrite();
                instance.setActionValue(value);
                return this;
            }
            /**
             * <code>.com.valrorio.meridian.ZoneEvent.Action action = 1;</code>
             */
            @Override
            public  Action getAction() {
                // Unknown numbers come back as UNRECOGNIZED.
                return instance.getAction();
            }
            /**
             * <code>.com.valrorio.meridian.ZoneEvent.Action action = 1;</code>
             */
            public Builder setAction(Action value) {
                // Copy first; null is rejected.
                copyOnWrite();
                instance.setAction(value);
                return this;
            }
            /**
             * <code>.com.valrorio.meridian.ZoneEvent.Action action = 1;</code>
             */
            public Builder clearAction() {
                // Copy first, then reset to EXIT.
                copyOnWrite();
                instance.clearAction();
                return this;
            }

            /**
             * <code>uint64 zone_id = 2;</code>
             */
            @Override
            public  long getZoneId() {
                // Reads without copying.
                return instance.getZoneId();
            }
            /**
             * <code>uint64 zone_id = 2;</code>
             */
            public Builder setZoneId(long value) {
                // Copy first, then set.
                copyOnWrite();
                instance.setZoneId(value);
                return this;
            }
            /**
             * <code>uint64 zone_id = 2;</code>
             */
            public Builder clearZoneId() {
                // Copy first, then reset to 0.
                copyOnWrite();
                instance.clearZoneId();
                return this;
            }
        }
        /**
         * Runtime dispatcher for ZoneEvent; with two primitive fields it has nothing to freeze and
         * no nested read.
         */
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Blank instance, EXIT in zone 0.
                    return new ZoneEvent();
                }
                case IS_INITIALIZED: {
                    // No field is checked.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze: both fields are primitives.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ZoneEvent other = (ZoneEvent) arg1;
                    // A zero action, EXIT, is reported to the visitor as absent.
                    action_ = visitor.visitInt(action_ != 0, action_, other.action_ != 0, other.action_);
                    // A zero zone id is reported as absent.
                    zoneId_ = visitor.visitLong(zoneId_ != 0L, zoneId_, other.zoneId_ != 0L, other.zoneId_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    // The registry in arg1 is not read.
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Field 1, tag 8: stores any enum number; the last occurrence
                                // wins.
                                case 8:
                                    action_ = input.readEnum();
                                    break;
                                // Field 2, tag 16: readUInt64 returns the raw 64 bits as a long.
                                case 16:
                                    zoneId_ = input.readUInt64();
                                    break;
                                default:
                                    // Unknown fields are skipped; an end-group tag stops the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped unchecked with the partial instance attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // I/O errors are converted before wrapping.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE: {
                    // Falls to the final return of DEFAULT_INSTANCE.
                    break;
                }
                case GET_PARSER: {
                    // Once-only parser under the class lock.
                    if (PARSER == null) {
                        synchronized (ZoneEvent.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<ZoneEvent>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }


        /**
         * Frozen prototype of ZoneEvent.
         */
        public static final ZoneEvent DEFAULT_INSTANCE;
        static {
            // Built and frozen at class load.
            DEFAULT_INSTANCE = new ZoneEvent();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ZoneEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Assigned once inside GET_PARSER.
         */
        public static volatile com.google.protobuf.Parser<ZoneEvent> PARSER;

        public static com.google.protobuf.Parser<ZoneEvent> parser() {
            // Shared parser through GET_PARSER.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view of MapEvent: an action as raw int or constant, and a map id as String or
     * UTF-8 bytes.
     */
    public interface MapEventOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>.com.valrorio.meridian.MapEvent.Action action = 1;</code>
         */
        int getActionValue();
        /**
         * <code>.com.valrorio.meridian.MapEvent.Action action = 1;</code>
         */
        com.valrorio.meridian.trackProto.MapEvent.Action getAction();

        /**
         * <code>string map_id = 2;</code>
         */
        String getMapId();
        /**
         * <code>string map_id = 2;</code>
         */
        com.google.protobuf.ByteString
        getMapIdBytes();
    }
    /**
     * Protobuf type {@code com.valrorio.meridian.MapEvent}
     */
    public  static final class MapEvent extends
            com.google.protobuf.GeneratedMessageLite<
                    MapEvent, MapEvent.Builder> implements
            MapEventOrBuilder {
        /**
         * The map id starts empty, the value treated as absent; the action keeps Java's 0, EXIT.
         */
        public MapEvent() {
            mapId_ = "";
        }
        /**
         * Protobuf enum {@code com.valrorio.meridian.MapEvent.Action}
         */
        public enum Action
                implements com.google.protobuf.Internal.EnumLite {
            /**
             * <code>EXIT = 0;</code>
             */
            EXIT(0),
            /**
             * <code>ENTER = 1;</code>
             */
            ENTER(1),
            /**
             * Stands for action numbers other than 0 and 1; getAction returns it instead of null,
             * with number -1. This Action is a separate type from ZoneEvent.Action although the
             * numbers match.
             */
            UNRECOGNIZED(-1),
            ;

            /**
             * <code>EXIT = 0;</code>
             */
            public static final int EXIT_VALUE = 0;
            /**
             * <code>ENTER = 1;</code>
             */
            public static final int ENTER_VALUE = 1;


            /**
             * Wire number of the constant; -1 for UNRECOGNIZED.
             */
            public final int getNumber() {
                return value;
            }

            /**
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static Action valueOf(int value) {
                // Alias of forNumber.
                return forNumber(value);
            }

            public static Action forNumber(int value) {
                // Only 0 and 1 map to constants; everything else gives null.
                switch (value) {
                    case 0: return EXIT;
                    case 1: return ENTER;
                    default: return null;
                }
            }

            /**
             * Number-to-constant lookup as an EnumLiteMap.
             */
            public static com.google.protobuf.Internal.EnumLiteMap<Action>
            internalGetValueMap() {
                return internalValueMap;
            }
            private static final com.google.protobuf.Internal.EnumLiteMap<
                    Action> internalValueMap =
                    new com.google.protobuf.Internal.EnumLiteMap<Action>() {
                        public Action findValueByNumber(int number) {
                            // Delegates to forNumber.
                            return Action.forNumber(number);
                        }
                    };


            /**
             * Wire number fixed at construction.
             */
            private final int value;

            private Action(int value) {
                this.value = value;
            }
        }

        /**
         * Field 1, varint enum: tag 8.
         */
        public static final int ACTION_FIELD_NUMBER = 1;
        /**
         * 0 is EXIT, so an unset action reads as EXIT and is not written.
         */
        public int action_;
        /**
         * <code>.com.valrorio.meridian.MapEvent.Action action = 1;</code>
         */
        @Override
        public  int getActionValue() {
            // Raw number, even one with no constant.
            return action_;
        }
        /**
         * <code>.com.valrorio.meridian.MapEvent.Action action = 1;</code>
         */
        @Override
        public  Action getAction() {
            // Example: a stored 1 gives ENTER; a stored 4 gives UNRECOGNIZED.
            Action result = Action.forNumber(action_);
            return result == null ? Action.UNRECOGNIZED : result;
        }
        /**
         * <code>.com.valrorio.meridian.MapEvent.Action action = 1;</code>
         */

        public void setActionValue(int value) {
            // Any int is stored unchecked.
            action_ = value;
        }
        /**
         * <code>.com.valrorio.meridian.MapEvent.Action action = 1;</code>
         */

        public void setAction(Action value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            // Stores the constant's number; UNRECOGNIZED stores -1.
            action_ = value.getNumber();
        }
        /**
         * <code>.com.valrorio.meridian.MapEvent.Action action = 1;</code>
         */

        public void clearAction() {

            // Back to EXIT (0).
            action_ = 0;
        }

        /**
         * Field 2, length-delimited: tag 18; AssetUpdate carries its own map_id as field 5.
         */
        public static final int MAP_ID_FIELD_NUMBER = 2;
        /**
         * Never null; empty means unset.
         */
        public String mapId_;
        /**
         * <code>string map_id = 2;</code>
         */
        @Override
        public  String getMapId() {
            return mapId_;
        }
        /**
         * <code>string map_id = 2;</code>
         */
        @Override
        public  com.google.protobuf.ByteString
        getMapIdBytes() {
            // Encoded to UTF-8 on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(mapId_);
        }
        /**
         * <code>string map_id = 2;</code>
         */

        public void setMapId(
                String value) {
            // Null is rejected before assignment.
            java.util.Objects.requireNonNull(value);

            mapId_ = value;
        }
        /**
         * <code>string map_id = 2;</code>
         */

        public void clearMapId() {

            // Back to the empty string.
            mapId_ = getDefaultInstance().getMapId();
        }
        /**
         * <code>string map_id = 2;</code>
         */

        public void setMapIdBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            // Validates the bytes before decoding.
            checkByteStringIsUtf8(value);

            mapId_ = value.toStringUtf8();
        }

        /**
         * Writes the action when it is not EXIT and the map id when it is non-empty; an EXIT with
         * no map id writes nothing.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (action_ != Action.EXIT.getNumber()) {
                output.writeEnum(1, action_);
            }
            if (!mapId_.isEmpty()) {
                output.writeString(2, getMapId());
            }
        }

        @Override
        public int getSerializedSize() {
            // Cached after the first call; -1 means not computed yet.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (action_ != Action.EXIT.getNumber()) {
                // ENTER adds 2 bytes: tag and value.
                size += CodedOutputStream.computeEnumSize(1, action_);
            }
            if (!mapId_.isEmpty()) {
                // A map id of "m1" adds 1 + 1 + 2 = 4, so ENTER with "m1" totals 6.
                size += CodedOutputStream.computeStringSize(2, getMapId());
            }
            // Cached for the parent AssetUpdate's sizing of field 22.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a whole buffer as one MapEvent.
         */
        public static MapEvent parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return (MapEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * The registry is not read by this type's MERGE_FROM_STREAM.
         */
        public static MapEvent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (MapEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Byte-array form of the whole-buffer parse.
         */
        public static MapEvent parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return (MapEvent) com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static MapEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (MapEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Consumes the stream to its end.
         */
        public static MapEvent parseFrom(InputStream input) throws IOException {
            return (MapEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MapEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (MapEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Length-prefixed read.
         */
        public static MapEvent parseDelimitedFrom(InputStream input) throws IOException {
            return (MapEvent) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MapEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (MapEvent) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses from a caller-owned CodedInputStream.
         */
        public static MapEvent parseFrom(CodedInputStream input) throws IOException {
            return (MapEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MapEvent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (MapEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder over the frozen default.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the non-default fields of prototype onto a fresh builder.
         */
        public static Builder newBuilder(MapEvent prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code com.valrorio.meridian.MapEvent}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        MapEvent, Builder> implements
                MapEventOrBuilder {
            /**
             * The default is the starting value, copied on the first change.
             */
            public Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>.com.valrorio.meridian.MapEvent.Action action = 1;</code>
             */
            @Override
            public  int getActionValue() {
                // Reads without copying.
                return instance.getActionValue();
            }
            /**
             * <code>.com.valrorio.meridian.MapEvent.Action action = 1;</code>
             */
            public Builder setActionValue(int value) {
                // Copy first; the number is stored unchecked.
                copyOnWrite();
                instance.setActionValue(value);
                return this;
            }
            /**
             * <code>.com.valrorio.meridian.MapEvent.Action action = 1;</code>
             */
            @Override
            public  Action getAction() {
                // Unknown numbers come back as UNRECOGNIZED.
                return instance.getAction();
            }
            /**
             * <code>.com.valrorio.meridian.MapEvent.Action action = 1;</code>
             */
            public Builder setAction(Action value) {
                // Copy first; null is rejected.
                copyOnWrite();
                instance.setAction(value);
                return this;
            }
            /**
             * <code>.com.valrorio.meridian.MapEvent.Action action = 1;</code>
             */
            public Builder clearAction() {
                // Copy first, then reset to EXIT.
                copyOnWrite();
                instance.clearAction();
                return this;
            }

            /**
             * <code>string map_id = 2;</code>
             */
            @Override
            public  String getMapId() {
                // Reads without copying.
                return instance.getMapId();
            }
            /**
             * <code>string map_id = 2;</code>
             */
            @Override
            public  com.google.protobuf.ByteString
            getMapIdBytes() {
                return instance.getMapIdBytes();
            }
            /**
             * <code>string map_id = 2;</code>
             */
            public Builder setMapId(
                    String value) {
                // Copy first, then set.
                copyOnWrite();
                instance.setMapId(value);
                return this;
            }
            /**
             * <code>string map_id = 2;</code>
             */
            public Builder clearMapId() {
                // Copy first, then clear.
                copyOnWrite();
                instance.clearMapId();
                return this;
            }
            /**
             * <code>string map_id = 2;</code>
             */
            public Builder setMapIdBytes(
                    com.google.protobuf.ByteString value) {
                // Copy first, then validate and set.
                copyOnWrite();
                instance.setMapIdBytes(value);
                return this;
            }
        }
        /**
         * Runtime dispatcher for MapEvent; with an int and a String it has nothing to freeze and
         * no nested read.
         */
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Blank instance, EXIT with an empty map id.
                    return new MapEvent();
                }
                case IS_INITIALIZED: {
                    // No field is checked.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze: an int and a String.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    MapEvent other = (MapEvent) arg1;
                    // A zero action, EXIT, is reported to the visitor as absent.
                    action_ = visitor.visitInt(action_ != 0, action_, other.action_ != 0, other.action_);
                    // An empty map id is reported as absent.
                    mapId_ = visitor.visitString(!mapId_.isEmpty(), mapId_, !other.mapId_.isEmpty(), other.mapId_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    // The registry in arg1 is not read.
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Field 1, tag 8: stores any enum number; the last occurrence
                                // wins.
                                case 8:
                                    action_ = input.readEnum();
                                    break;
                                // Field 2, tag 18: strict UTF-8 read; the last occurrence wins.
                                case 18:
                                    mapId_ = input.readStringRequireUtf8();
                                    break;
                                default:
                                    // Unknown fields are skipped; an end-group tag stops the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped unchecked with the partial instance attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // I/O errors are converted before wrapping.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE: {
                    // Falls to the final return of DEFAULT_INSTANCE.
                    break;
                }
                case GET_PARSER: {
                    // Once-only parser under the class lock.
                    if (PARSER == null) {
                        synchronized (MapEvent.class) {
                            if (PARSER == null) {
                                PARSER =
                                        new DefaultInstanceBasedParser<MapEvent>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }


        /**
         * Frozen prototype of MapEvent.
         */
        public static final MapEvent DEFAULT_INSTANCE;
        static {
            // Built and frozen at class load.
            DEFAULT_INSTANCE = new MapEvent();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static MapEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Assigned once inside GET_PARSER.
         */
        public static volatile com.google.protobuf.Parser<MapEvent> PARSER;

        public static com.google.protobuf.Parser<MapEvent> parser() {
            // Shared parser through GET_PARSER, the same object on every call once created.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
