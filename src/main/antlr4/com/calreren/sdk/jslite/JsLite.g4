grammar JsLite;

program
    : singleExpression EOF
    ;

singleExpression
    : singleExpression '[' expressionSequence ']'                               # MemberIndexExpression
    | singleExpression '.' identifierName                                       # MemberDotExpression
    | singleExpression arguments                                                # CallExpression
    | '+' singleExpression                                                      # UnaryPlusExpression
    | '-' singleExpression                                                      # UnaryMinusExpression
    | '~' singleExpression                                                      # BitNotExpression
    | '!' singleExpression                                                      # LogicalNotExpression
    | singleExpression ('*' | '/' | '%') singleExpression                       # MultiplicativeExpression
    | singleExpression ('+' | '-') singleExpression                             # AdditiveExpression
    | singleExpression ('<<' | '>>' | '>>>') singleExpression                    # BitShiftExpression
    | singleExpression ('<' | '>' | '<=' | '>=') singleExpression               # RelationalExpression
    | singleExpression ('==' | '!=' | '===' | '!==') singleExpression           # EqualityExpression
    | singleExpression '&' singleExpression                                     # BitAndExpression
    | singleExpression '^' singleExpression                                     # BitXOrExpression
    | singleExpression '|' singleExpression                                     # BitAndAlternativeExpression
    | singleExpression '&&' singleExpression                                    # LogicalAndExpression
    | singleExpression '||' singleExpression                                    # LogicalOrExpression
    | <assoc = right> singleExpression '?' singleExpression ':' singleExpression # TernaryExpression
    | arrowFunction                                                             # ArrowFunctionExpression
    | Identifier                                                                # IdentifierExpression
    | literal                                                                   # LiteralExpression
    | '[' argumentList? ']'                                                     # ArgumentsExpression
    | '{' propertyAssignments? '}'                                              # ObjectLiteralExpression
    | '(' singleExpression ')'                                                  # ParenthesizedExpression
    ;

expressionSequence
    : singleExpression (',' singleExpression)*
    ;

arguments
    : '(' argumentList? ')'
    ;

argumentList
    : argument (',' argument)* ','?
    ;

argument
    : Spread? singleExpression
    ;

arrowFunction
    : arrowFunctionParameters '=>' arrowFunctionBody
    ;

arrowFunctionParameters
    : Identifier
    | '(' (Identifier (',' Identifier)*)? ')'
    ;

arrowFunctionBody
    : singleExpression
    ;

propertyAssignments
    : propertyAssignment (',' propertyAssignment)* ','?
    ;

propertyAssignment
    : propertyName ':' singleExpression                                         # PropertyExpressionAssignment
    ;

propertyName
    : identifierName
    | StringLiteral
    | numericLiteral
    ;

identifierName
    : Identifier
    ;

literal
    : NullLiteral
    | BooleanLiteral
    | StringLiteral
    | numericLiteral
    ;

numericLiteral
    : DecimalLiteral
    | HexIntegerLiteral
    | OctalIntegerLiteral
    ;

OpenBracket:                '[';
CloseBracket:               ']';
OpenParen:                  '(';
CloseParen:                 ')';
OpenBrace:                  '{';
CloseBrace:                 '}';
Comma:                      ',';
Colon:                      ':';
QuestionMark:               '?';
Spread:                     '...';
Dot:                        '.';
Arrow:                      '=>';
Plus:                       '+';
Minus:                      '-';
BitNot:                     '~';
Not:                        '!';
Multiply:                   '*';
Divide:                     '/';
Modulus:                    '%';
LeftShiftArithmetic:        '<<';
RightShiftArithmetic:       '>>';
RightShiftLogical:          '>>>';
LessThan:                   '<';
MoreThan:                   '>';
LessThanEquals:             '<=';
GreaterThanEquals:          '>=';
Equals:                     '==';
NotEquals:                  '!=';
IdentityEquals:             '===';
IdentityNotEquals:          '!==';
BitAnd:                     '&';
BitXOr:                     '^';
BitOr:                      '|';
And:                        '&&';
Or:                         '||';

NullLiteral:                'null';
BooleanLiteral:             'true' | 'false';

DecimalLiteral
    : DecimalIntegerLiteral '.' [0-9]* ExponentPart?
    | '.' [0-9]+ ExponentPart?
    | DecimalIntegerLiteral ExponentPart?
    ;
HexIntegerLiteral:          '0' [xX] [0-9a-fA-F]+;
OctalIntegerLiteral:        '0' [0-7]+;

Identifier:                 [a-zA-Z_$] [a-zA-Z0-9_$]*;

StringLiteral
    : '"' DoubleStringCharacter* '"'
    | '\'' SingleStringCharacter* '\''
    ;

WhiteSpaces:                [\t\u000B\u000C\u0020\u00A0\r\n\u2028\u2029\uFEFF]+ -> skip;

fragment DoubleStringCharacter
    : ~["\\\r\n]
    | '\\' .
    ;
fragment SingleStringCharacter
    : ~['\\\r\n]
    | '\\' .
    ;
fragment DecimalIntegerLiteral
    : '0'
    | [1-9] [0-9]*
    ;
fragment ExponentPart
    : [eE] [+-]? [0-9]+
    ;
